/*
 * Handles the getChildrenInfo reply for SettingsFragment. It copies each element's province, city,
 * zone, school and class ids and names into StoragePaths.userConfig, then calls refreshUserInfo
 * once, however the parse ends.
 */
package com.lanvano.tinew.fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

class SettingsInfoCallback extends com.b.a.d.a.d
{
    final SettingsFragment fragment;

    SettingsInfoCallback(SettingsFragment settingsfragment)
    {
        super();
        fragment = settingsfragment;
    }

    @Override
    public void a(com.b.a.c.b error, String message)
    {
        ContextUtils.showToast((new StringBuilder("\u83B7\u53D6\u4FE1\u606F\u5931\u8D25\uFF01\u62A5\u9519\u4FE1\u606F\uFF1A")).append(message).toString());
        // Refreshing here too shows whatever userConfig already held.
        fragment.refreshUserInfo();
    }

    @Override
    public void a(com.b.a.d.h response)
    {
        try
        {
            JSONArray jsonarray = new JSONArray((String)response.a);
            // Every element writes the same userConfig fields, so with several elements the last
            // one wins; an empty array changes nothing.
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                StoragePaths.userConfig.setProvinceId(jsonobject.getInt("ProvinceId"));
                StoragePaths.userConfig.setProvinceName(jsonobject.getString("ProvinceName"));
                StoragePaths.userConfig.setCityId(jsonobject.getInt("CityId"));
                StoragePaths.userConfig.setCityName(jsonobject.getString("CityName"));
                StoragePaths.userConfig.setZoneId(jsonobject.getInt("ZoneId"));
                StoragePaths.userConfig.setZoneName(jsonobject.getString("ZoneName"));
                StoragePaths.userConfig.setSchoolId(jsonobject.getInt("SchoolId"));
                StoragePaths.userConfig.setSchoolName(jsonobject.getString("SchoolName"));
                StoragePaths.userConfig.setClassId(jsonobject.getInt("ClassId"));
                StoragePaths.userConfig.setClassName(jsonobject.getString("ClassName"));
            }

        }
        catch(JSONException jsonexception)
        {
            // Fields set before the failing key stay set, and the finally block still refreshes
            // the view.
            jsonexception.printStackTrace();
        }
        finally
        {
            fragment.refreshUserInfo();
        }
    }
}
