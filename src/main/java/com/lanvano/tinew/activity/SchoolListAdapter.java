/*
 * Feeds the SetSchoolActivity list from a raw List that can hold ProvinceInfo, RegionInfo,
 * DistrictInfo or CityInfo items. getView inflates school_list_item only for rows that are not
 * recycled and keeps the row's TextView in a ViewHolder tag. It then sets the label's text to the
 * item's name and its tag to an Integer id chosen by the item's type. Item ids are simply
 * positions.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.model.CityInfo;
import com.lanvano.tinew.model.DistrictInfo;
import com.lanvano.tinew.model.ProvinceInfo;
import com.lanvano.tinew.model.RegionInfo;

import java.util.List;

class SchoolListAdapter extends BaseAdapter {

    final SetSchoolActivity activity;
    /**
     * The list is held by reference, so changes made through the activity show after
     * notifyDataSetChanged.
     */
    List items;

    public SchoolListAdapter(SetSchoolActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in; otherwise the holder in its
        // tag is reused, with no new findViewById.
        if (convertView == null) {
            convertView = ContextUtils.inflateView(R.layout.school_list_item);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items.get(position) instanceof ProvinceInfo) {
            ProvinceInfo provinceInfo = (ProvinceInfo) items.get(position);
            holder.label.setText(provinceInfo.getProvinceName());
            // The label tag carries an id: the province id here, the parent id for a region, and
            // the city id for both a district and a city.
            holder.label.setTag(Integer.valueOf(provinceInfo.getProvinceId()));
        } else if (items.get(position) instanceof RegionInfo) {
            RegionInfo regionInfo = (RegionInfo) items.get(position);
            holder.label.setText(regionInfo.getName());
            holder.label.setTag(Integer.valueOf(regionInfo.getParentId()));
        } else if (items.get(position) instanceof DistrictInfo) {
            DistrictInfo districtInfo = (DistrictInfo) items.get(position);
            holder.label.setText(districtInfo.getDistrictName());
            holder.label.setTag(Integer.valueOf(districtInfo.getCityId()));
        } else if (items.get(position) instanceof CityInfo) {
            CityInfo cityInfo = (CityInfo) items.get(position);
            holder.label.setText(cityInfo.getCityName());
            holder.label.setTag(Integer.valueOf(cityInfo.getCityId()));
        }
        // An item of any other type keeps the text and tag left over from the row's earlier use.
        return convertView;
    }
}
