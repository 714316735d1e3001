/*
 * Base for the app's screens. onCreate sets a translucent status bar, installs the view from
 * createContentView, and creates cacheHelper and httpRequester. Only after that does it call
 * initViews, so subclasses can use both fields there. getPathFromUri turns a Uri into a
 * file-system path.
 */
package com.lanvano.tinew.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.b.a.a_2;
import com.b.a.c_2;
import com.lanvano.tinew.util.ContextUtils;

public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {


	protected abstract View createContentView();

	protected abstract void initViews();

	public a_2 cacheHelper;
	public c_2 httpRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(createContentView());
		cacheHelper = new a_2(ContextUtils.getContext());
		httpRequester = new c_2(60000);
		initViews();
	}

	/**
	 * Returns null for a null Uri, an unrecognised scheme, an empty cursor or a missing DATA
	 * column.
	 */
	protected String getPathFromUri(Uri uri){
		String filePath = null;
		Context ctx = ContextUtils.getContext();

		if(uri != null){
			String scheme = uri.getScheme();

			// A Uri with no scheme is treated as a bare path, the same as file:.
			if(scheme == null){
				filePath = uri.getPath();
			}
			else if(ContentResolver.SCHEME_FILE.equals(scheme)){
				filePath = uri.getPath();
			}
			else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
				// For content Uris, the MediaStore DATA column of the first row holds the path.
				Cursor cursor = ctx.getContentResolver().query(uri,
						new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

				if(cursor != null){
					if(cursor.moveToFirst()){
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if(index > -1){
							filePath = cursor.getString(index);
						}
					}

					// The cursor is closed whether or not a row or the column was found.
					cursor.close();
				}
			}
		}

		return filePath;
	}


}
