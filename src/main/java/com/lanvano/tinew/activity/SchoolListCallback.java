/*
 * Builds the school list for SetSchoolActivity. b() shows the loading layout and hides the list.
 * a(h) parses a JSON array of schools into CityInfo objects in a new activity.schools, wraps them
 * in a new SchoolListAdapter and shows the list again. a(b, String) only restores the list's
 * visibility.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import java.util.LinkedList;

import com.b.a.c.b;
import com.b.a.d.a.d;
import com.b.a.d.h;
import com.lanvano.tinew.model.CityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchoolListCallback extends d {

    final SetSchoolActivity activity;

    SchoolListCallback(SetSchoolActivity activity) {
        this.activity = activity;
    }

    public void a(b error, String message) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    public void a(h response) {
        try {
            JSONArray jsonArray = new JSONArray((String) response.a);
            // A new list replaces the old one on every response, so entries never pile up.
            activity.schools = new LinkedList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CityInfo cityInfo = new CityInfo();

                cityInfo.setCityName(jsonObject.getString("SchoolName"));
                // Schools reuse CityInfo: SchoolName goes into the city name, and SchoolId goes
                // into the city id that the adapter puts in the row tag.
                cityInfo.setCityId(jsonObject.getInt("SchoolId"));
                activity.schools.add(cityInfo);
            }
            activity.areaAdapter = new SchoolListAdapter(activity, activity.schools);
            activity.listView.setAdapter(activity.areaAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try, so a parse failure still hides the loading layout. The list
        // then keeps whatever adapter it had before.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void b() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
    }
}
