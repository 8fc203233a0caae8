/*
 * Exercises WifiAdapter rows directly: it feeds a row back as the convertView for later positions
 * to check that recycled views are fully rewritten, then swaps the data with refresh.
 */
package vn.tortevio.wififree.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tortevio.wififree.R;
import vn.tortevio.wififree.database.DatabaseHandlerTest;

@RunWith(RobolectricTestRunner.class)
public class WifiAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts how many of the row's three star ImageViews were drawn from the checked-star
     * resource, using the resource id that Robolectric records on each drawable.
     */
    static int checkedStars(View row) {
        int checked = 0;
        for (int id : new int[]{R.id.star_one, R.id.star_two, R.id.star_three}) {
            ImageView star = row.findViewById(id);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_checked) {
                checked++;
            }
        }
        return checked;
    }

    @Test
    public void rowsShowTheirStarsOnRecycledViewsAndRefreshSwapsTheList() {
        WifiAdapter adapter = new WifiAdapter(context, Arrays.asList(
                DatabaseHandlerTest.wifi("Three", "p3", "a", 1, 1, 3),
                DatabaseHandlerTest.wifi("Two", "p2", "a", 1, 1, 2),
                DatabaseHandlerTest.wifi("One", "p1", "a", 1, 1, 1)));
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals(3, checkedStars(row));
        // Reusing the three-star row for a two-star item passes only if the adapter also resets
        // stars to unchecked, not just sets them.
        row = adapter.getView(1, row, parent);
        assertEquals(2, checkedStars(row));
        assertEquals("p2", ((TextView) row.findViewById(R.id.txt_wifi_pass)).getText().toString());
        // Third pass over the same view: three, then two, then one checked star.
        assertEquals(1, checkedStars(adapter.getView(2, row, parent)));

        // refresh replaces the whole list, so the count drops from three to one and position 0 now
        // shows the new item.
        adapter.refresh(Collections.singletonList(DatabaseHandlerTest.wifi("New", "pn", "a", 1, 1, 2)));
        assertEquals(1, adapter.getCount());
        row = adapter.getView(0, null, parent);
        assertEquals("New", ((TextView) row.findViewById(R.id.txt_wifi_name)).getText().toString());
        assertEquals(2, checkedStars(row));
    }
}
