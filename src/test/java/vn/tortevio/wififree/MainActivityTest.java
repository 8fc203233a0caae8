/*
 * Runs MainActivity under Robolectric with a seeded database and a faked GPS fix, then checks what
 * the list adapter holds after start-up; a last test reads a permission the package declares.
 */
package vn.tortevio.wififree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.pm.PermissionInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.tortevio.wififree.database.DatabaseHandler;
import vn.tortevio.wififree.database.DatabaseHandlerTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through onCreate, so the adapter returned already reflects the
     * database and the location state arranged before the call.
     */
    private ListAdapter launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getListAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsStoredWifiWithinFiveKilometresNearestFirst() {
        DatabaseHandler db = new DatabaseHandler(app);
        // Rows are inserted out of distance order, so the expected order can only come from the
        // query.
        db.addWifi(DatabaseHandlerTest.wifi("Cafe B", "pass2", "District 3", 10.8000, 106.7200, 2));
        // This point is over a thousand kilometres from the fix and must be cut by the 5 km
        // radius.
        db.addWifi(DatabaseHandlerTest.wifi("Cafe Far", "pass3", "Ha Noi", 21.0285, 105.8542, 1));
        // About 0.36 km from the fix (0.0031° of latitude ≈ 0.34 km, 0.0009° of longitude ≈ 0.10
        // km), against about 3.3 km for Cafe B, so it is expected first.
        db.addWifi(DatabaseHandlerTest.wifi("Cafe A", "pass1", "District 1", 10.7800, 106.7000, 3));
        // Without this grant onCreate skips the location lookup and the list stays empty.
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(10.7769);
        location.setLongitude(106.7009);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ListAdapter adapter = launch();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("Cafe A", text(row, R.id.txt_wifi_name));
        assertEquals("pass1", text(row, R.id.txt_wifi_pass));
        // The date is the fixed one set by DatabaseHandlerTest.wifi, so this checks that it
        // survives storage unchanged.
        assertEquals("2026-12-16", text(row, R.id.txt_wifi_date));
        assertEquals("Cafe B", text(adapter.getView(1, null, null), R.id.txt_wifi_name));
    }

    @Test
    public void startWithoutLocationShowsAnEmptyList() {
        // No last known location is set, so onCreate gets null and never queries, even though a
        // matching row exists.
        new DatabaseHandler(app).addWifi(DatabaseHandlerTest.wifi("Cafe A", "pass1", "D1", 10.78, 106.70, 3));
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION);
        assertEquals(0, launch().getCount());
    }

    @Test
    public void packageDeclaresTheMapsReceivePermission() throws Exception {
        // Manifest here is the app package's own class, since only android.Manifest.permission is
        // imported; the app must declare MAPS_RECEIVE with signature protection.
        PermissionInfo info = app.getPackageManager().getPermissionInfo(Manifest.permission.MAPS_RECEIVE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
    }
}
