/*
 * Shared storage locations under a TiNew folder at the external storage root, computed once when
 * the class loads, plus a public static UserInfo field that is not set here.
 */
package com.lanvano.tinew.util;

import android.os.Environment;

import com.lanvano.tinew.model.UserInfo;

public class StoragePaths {
	public static UserInfo userConfig;
	public static final String appDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/TiNew";
	public static final String headImageDirectory = appDirectory + "/HeadImage";

}
