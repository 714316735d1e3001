/*
 * Reads and writes single string and boolean values in the app's private shared preferences file
 * TiNewConfig; each call fetches the preferences anew from the application context.
 */
package com.lanvano.tinew.util;

import android.content.Context;

public class PrefsUtils {

    public static void putString(String key, String value) {

        ContextUtils.getContext()
                .getSharedPreferences("TiNewConfig",
                        Context.MODE_PRIVATE).edit().putString(key, value).commit();

    }
    public static void putBoolean(String key, boolean value) {

        ContextUtils.getContext()
                .getSharedPreferences("TiNewConfig",
                        Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
    /**
     * Returns defaultValue when the key is absent; the result is boxed as Boolean.
     */
    public static Boolean getBoolean(String key , boolean defaultValue){

        return ContextUtils.getContext()
                .getSharedPreferences("TiNewConfig",
                        Context.MODE_PRIVATE).getBoolean(key, defaultValue);

    }
    public static String getString(String key, String defaultValue) {

        return ContextUtils.getContext()
                .getSharedPreferences("TiNewConfig",
                        Context.MODE_PRIVATE).getString(key, defaultValue);

    }


}
