/*
 * Feeds a list of WifiObject entries into a list view, inflating one a_wifi_item layout per row
 * and filling in its name, password, date and star images. Row views are recycled: getView builds
 * a ViewHolder once per inflated view, stores it as the view's tag, and reuses it on later calls.
 * The adapter keeps the caller's list reference, so refresh swaps that reference and asks the view
 * to redraw.
 */
package vn.tortevio.wififree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.tortevio.wififree.R;
import vn.tortevio.wififree.model.WifiObject;

public class WifiAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The caller's list itself, since assignment does not copy it; getCount, getItem and getView
     * all read it directly.
     */
    List<WifiObject> listWifiObject;

    public WifiAdapter(Context context, List<WifiObject> listWifi) {
        mContext = context;
        listWifiObject = listWifi;
    }

    @Override
    public int getCount() {
        return listWifiObject.size();
    }

    @Override
    public Object getItem(int position) {
        return listWifiObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever refresh supplies a list in a
        // different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.a_wifi_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtWifiName = convertView.findViewById(R.id.txt_wifi_name);
            viewHolder.txtWifiPassword = convertView.findViewById(R.id.txt_wifi_pass);
            viewHolder.txtWifiDate = convertView.findViewById(R.id.txt_wifi_date);
            viewHolder.starOne = convertView.findViewById(R.id.star_one);
            viewHolder.starTwo = convertView.findViewById(R.id.star_two);
            viewHolder.starThree = convertView.findViewById(R.id.star_three);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WifiObject bean = listWifiObject.get(position);

        viewHolder.txtWifiName.setText(bean.getWifiName());
        viewHolder.txtWifiPassword.setText(bean.getWifiPassword());
        viewHolder.txtWifiDate.setText(bean.getWifiDate());
        // Both starTwo and starThree are set in every branch because a recycled view still shows
        // the previous row's stars. For example, star 2 checks starTwo and clears starThree, while
        // 0 or 1 clears both. starOne is looked up but never set here, so it keeps its layout
        // image.
        if (bean.getWifiStar() > 2) {
            viewHolder.starTwo.setImageResource(R.mipmap.ic_star_checked);
            viewHolder.starThree.setImageResource(R.mipmap.ic_star_checked);
        } else if (bean.getWifiStar() > 1) {
            viewHolder.starTwo.setImageResource(R.mipmap.ic_star_checked);
            viewHolder.starThree.setImageResource(R.mipmap.ic_star);
        } else {
            viewHolder.starTwo.setImageResource(R.mipmap.ic_star);
            viewHolder.starThree.setImageResource(R.mipmap.ic_star);
        }

        return convertView;
    }

    public void refresh(List<WifiObject> list) {
        listWifiObject = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView txtWifiName;
        TextView txtWifiPassword;
        TextView txtWifiDate;
        ImageView starOne;
        ImageView starTwo;
        ImageView starThree;
    }
}
