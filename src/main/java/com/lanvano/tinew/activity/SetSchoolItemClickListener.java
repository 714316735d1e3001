/*
 * Applies a tapped list item to the activity's selection, choosing the branch by the item's
 * runtime type. ProvinceInfo, RegionInfo and DistrictInfo items each set their level's id and
 * name, plus a parent id, and call refreshSelection. A CityInfo item fills the school fields and
 * shows the name without refreshing.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvano.tinew.model.CityInfo;
import com.lanvano.tinew.model.DistrictInfo;
import com.lanvano.tinew.model.ProvinceInfo;
import com.lanvano.tinew.model.RegionInfo;

import java.util.List;

class SetSchoolItemClickListener implements AdapterView.OnItemClickListener {

	final SetSchoolActivity activity;
	
	SetSchoolItemClickListener(SetSchoolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The raw list forces an instanceof check before each cast; an item of none of these types
		// is ignored.
		List items = activity.areaAdapter.items;
		
		if (items.get(position) instanceof ProvinceInfo) {
			ProvinceInfo provinceInfo = (ProvinceInfo) items.get(position);
			activity.selection.provinceId = provinceInfo.getProvinceId();
			activity.selection.provinceName = provinceInfo.getProvinceName();
			activity.refreshSelection();
			
		} else if (items.get(position) instanceof RegionInfo) {
			// A RegionInfo fills the city fields and writes its parent id back as provinceId.
			RegionInfo cityInfo = (RegionInfo) items.get(position);
			activity.selection.provinceId = cityInfo.getParentId();
			activity.selection.cityId = cityInfo.getId();
			activity.selection.cityName = cityInfo.getName();
			activity.refreshSelection();
			
		} else if (items.get(position) instanceof DistrictInfo) {
			// A DistrictInfo fills the zone fields and writes its city id back as cityId.
			DistrictInfo districtInfo = (DistrictInfo) items.get(position);
			activity.selection.cityId = districtInfo.getCityId();
			activity.selection.zoneId = districtInfo.getDistrictId();
			activity.selection.zoneName = districtInfo.getDistrictName();
			activity.refreshSelection();
			
		} else if (items.get(position) instanceof CityInfo) {
			// Here a CityInfo supplies the school id and name through getCityId and getCityName.
			CityInfo schoolInfo = (CityInfo) items.get(position);
			activity.selection.schoolId = schoolInfo.getCityId();
			activity.selection.schoolName = schoolInfo.getCityName();
			activity.schoolNameText.setText(schoolInfo.getCityName());
		}
	}
	
}
