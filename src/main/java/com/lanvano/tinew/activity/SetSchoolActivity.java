/*
 * Lets the user choose a school by drilling down from province to city to zone. The current choice
 * lives in a SchoolSelection, which is seeded from the saved user config. The province, city and
 * zone tree is parsed from JSON cached under the "PCZInfo" preference, or requested when that
 * cache is empty. refreshSelection is the one place that turns the selection into screen state:
 * which breadcrumb labels show, what the prompt says and which level the list holds. Tapping a
 * breadcrumb label goes to onClick, which clears that level and every level below it before
 * refreshing.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.model.DistrictInfo;
import com.lanvano.tinew.model.ProvinceInfo;
import com.lanvano.tinew.model.RegionInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.TitleBar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSchoolActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout headLayout;
	private LinearLayout schoolInfoLayout;
	TextView schoolNameText;
	ListView listView;
	private TextView provinceText;
	private TextView cityText;
	private TextView zoneText;
	LinearLayout loadingLayout;

	/**
	 * Parsed area tree in which each province holds its cities and each city holds its zones;
	 * cities and zones are reassigned from this tree's getters whenever that level is shown.
	 */
	private List provinces;
	private List cities;
	private List zones;

	SchoolListAdapter areaAdapter;
	List schools;

	/**
	 * Every level uses 0 for "not chosen", and each check is "> 0", so a negative id also counts
	 * as unset.
	 */
	SchoolSelection selection = new SchoolSelection();

	/**
	 * Hides all three labels and resets the prompt, then reveals one level per chosen id. Province
	 * 3 with city 0 shows the province label, the city prompt and province 3's cities. Adding city
	 * 30 with zone 0 also shows the city label and lists city 30's zones. Any zone above 0 shows
	 * the zone label and leaves the list to the school request.
	 */
	final void refreshSelection() {
		provinceText.setVisibility(View.GONE);
		cityText.setVisibility(View.GONE);
		zoneText.setVisibility(View.GONE);
		schoolNameText.setText("请选择省份");
		ProvinceInfo provinceInfo;
		RegionInfo cityInfo;
		if (selection.provinceId > 0) {
			provinceText.setText(selection.provinceName);
			provinceText.setVisibility(View.VISIBLE);
			schoolNameText.setText("请选择城市");
			if (selection.cityId > 0) {
				cityText.setText(selection.cityName);
				cityText.setVisibility(View.VISIBLE);
				schoolNameText.setText("请选择区县");
				// Set only when the zone list went into the list view; while it stays false, the
				// school request below is sent.
				boolean refreshed = false;
				if (selection.zoneId > 0) {
					zoneText.setText(selection.zoneName);
					zoneText.setVisibility(View.VISIBLE);
					schoolNameText.setText("请选择学校");
				} else {
					provinceInfo = this.findProvince(selection.provinceId);
					if (provinceInfo != null) {
						cityInfo = this.findCity(selection.cityId, provinceInfo);
						if (cityInfo != null) {
							zones = cityInfo.getChildren();
							// The same adapter class receives provinces, cities or zones,
							// depending on how deep the selection goes.
							areaAdapter = new SchoolListAdapter(this, zones);
							listView.setAdapter(areaAdapter);
							refreshed = true;
						}
					}
				}
				// A saved school name replaces the prompt, but only once a city has been chosen.
				if (selection.schoolId > 0) {
					schoolNameText.setText(selection.schoolName);
				}
				// No local zone list shown: load the schools of the selected zone
				if (!refreshed) {
					httpRequester
							.a(com.b.a.d.b.d.GET,
									"http://www.quizhub.example/Handler.ashx?opta=getschool&zoneId="
											+ selection.zoneId,
									new SchoolListCallback(this));
				}
			} else {
				// When the province id is not in the parsed tree, the list keeps its previous
				// adapter.
				provinceInfo = this.findProvince(selection.provinceId);
				if (provinceInfo != null) {
					cities = provinceInfo.getCityInfos();
					areaAdapter = new SchoolListAdapter(this, cities);
					listView.setAdapter(areaAdapter);
				}
			}
		} else {
			areaAdapter = new SchoolListAdapter(this, provinces);
			listView.setAdapter(areaAdapter);
		}
	}

	/**
	 * Linear scan that returns the first province with a matching id, or null if none matches;
	 * provinces must already be parsed.
	 */
	private ProvinceInfo findProvince(int provinceId) {
		Iterator iterator = this.provinces.iterator();
		ProvinceInfo p;
		while (iterator.hasNext()) {
			p = (ProvinceInfo) iterator.next();
			if (p.getProvinceId() == provinceId) {
				return p;
			}
		}
		return null;
	}

	private RegionInfo findCity(int cityId, ProvinceInfo p) {
		Iterator iterator = p.getCityInfos().iterator();
		RegionInfo c;
		while (iterator.hasNext()) {
			c = (RegionInfo) iterator.next();
			if (c.getId() == cityId) {
				return c;
			}
		}
		return null;
	}

	@Override
	protected View createContentView() {
		View contentView = ContextUtils
				.inflateView(R.layout.activity_setschool);
		headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);
		schoolInfoLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_schoolInfo);
		schoolNameText = (TextView) contentView
				.findViewById(R.id.tv_schoolName);
		listView = (ListView) contentView.findViewById(R.id.lv_list);
		provinceText = (TextView) contentView.findViewById(R.id.tv_province);
		cityText = (TextView) contentView.findViewById(R.id.tv_city);
		zoneText = (TextView) contentView.findViewById(R.id.tv_zone);
		loadingLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_loading);

		provinceText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		zoneText.setOnClickListener(this);

		listView.setOnItemClickListener(new SetSchoolItemClickListener(this));

		return contentView;
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = new SetSchoolClickHandler(this);
		titleBar.setTitle("设置学校");
		titleBar.setRightText("保存");
		titleBar.setLeftText("");
		titleBar.setViewVisibility(R.id.tv_rightText, View.VISIBLE);
		headLayout.addView(titleBar.getView());

		// Copies the saved choice into selection, so the screen opens at the depth the user last
		// saved.
		selection.provinceId = StoragePaths.userConfig.getProvinceId();
		selection.provinceName = StoragePaths.userConfig.getProvinceName();
		selection.cityId = StoragePaths.userConfig.getCityId();
		selection.cityName = StoragePaths.userConfig.getCityName();
		selection.zoneId = StoragePaths.userConfig.getZoneId();
		selection.zoneName = StoragePaths.userConfig.getZoneName();
		selection.schoolId = StoragePaths.userConfig.getSchoolId();
		selection.schoolName = StoragePaths.userConfig.getSchoolName();

		loadingLayout.setVisibility(View.VISIBLE);
		this.loadAreaData();
	}

	public void loadAreaData() {
		String areaJson = PrefsUtils.getString("PCZInfo", "");
		// A missing preference yields the default "", which takes the request branch. On a cache
		// hit the tree is parsed and the screen refreshed at once; on a miss only the request
		// starts here, and the loading view stays up.
		if (!areaJson.equals("")) {
			this.parseAreaJson(areaJson);
			this.refreshSelection();
		} else {
			httpRequester.a(com.b.a.d.b.d.GET,
					"http://www.quizhub.example/Handler.ashx?opta=getprovincecityzone",
					new SchoolInfoCallback(this));
		}
	}

	/**
	 * Expects an array of provinces, each with ProvinceId, ProvinceName and CityList. Each city
	 * has ProvinceId, CityId, CityName and ZoneList; each zone has CityId, ZoneId and ZoneName.
	 * For example, one province whose CityList holds a single city with an empty ZoneList gives
	 * one ProvinceInfo holding one RegionInfo with no zones.
	 */
	void parseAreaJson(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			// Replaced with a fresh list, so a second call drops the old tree instead of appending
			// to it.
			provinces = new LinkedList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = null;
				ProvinceInfo provinceInfo = new ProvinceInfo();
				jsonObject = jsonArray.getJSONObject(i);

				provinceInfo.setProvinceId(jsonObject.getInt("ProvinceId"));
				provinceInfo.setProvinceName(jsonObject.getString("ProvinceName"));

				JSONArray cityJson = jsonObject.getJSONArray("CityList");

				List cities = new LinkedList();
				for (int j = 0; j < cityJson.length(); j++) {
					RegionInfo regionInfo = new RegionInfo();
					JSONObject cityObj = cityJson.getJSONObject(j);

					regionInfo.setParentId(cityObj.getInt("ProvinceId"));
					regionInfo.setId(cityObj.getInt("CityId"));
					regionInfo.setName(cityObj.getString("CityName"));

					JSONArray zoneJson = cityObj.getJSONArray("ZoneList");

					List zones = new LinkedList();
					for (int k = 0; k < zoneJson.length(); k++) {
						DistrictInfo districtInfo = new DistrictInfo();
						JSONObject districtObj = zoneJson.getJSONObject(k);

						districtInfo.setCityId(districtObj.getInt("CityId"));
						districtInfo.setDistrictId(districtObj.getInt("ZoneId"));
						districtInfo.setDistrictName(districtObj.getString("ZoneName"));

						zones.add(districtInfo);
					}

					regionInfo.setChildren(zones);
					cities.add(regionInfo);
				}

				provinceInfo.setCityInfos(cities);
				provinces.add(provinceInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded, so the loading view is always hidden once parsing
		// ends.
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View clickView) {
		// For example, tapping the city label with province 3, city 30 and zone 300 keeps province
		// 3 and lists its cities again.
		switch (clickView.getId()) {
		case R.id.tv_province:
			selection.provinceId = 0;
			selection.provinceName = "";
			selection.cityId = 0;
			selection.cityName = "";
			selection.zoneId = 0;
			selection.zoneName = "";
			selection.schoolId = 0;
			selection.schoolName = "";
			break;
		case R.id.tv_city:
			selection.cityId = 0;
			selection.cityName = "";
			selection.zoneId = 0;
			selection.zoneName = "";
			selection.schoolId = 0;
			selection.schoolName = "";
			break;
		case R.id.tv_zone:
			selection.zoneId = 0;
			selection.zoneName = "";
			selection.schoolId = 0;
			selection.schoolName = "";
			break;
		}

		this.refreshSelection();
	}
}
