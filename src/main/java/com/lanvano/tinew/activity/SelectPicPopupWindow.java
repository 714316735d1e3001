/*
 * Offers a camera shot or a gallery pick for a head image and passes the chosen file path to
 * CropHeadImage in the SELECT_IMAGE extra, then closes. Request code 1 is the camera, which writes
 * to temphead.jpg in headImageDirectory, the same path onActivityResult later sends. Request code
 * 0 is the gallery, whose Uri is turned into a file path. Cancel, any other click and any touch
 * reaching the activity close it.
 */
package com.lanvano.tinew.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.io.File;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private Button takePhotoButton, pickPhotoButton, cancelButton;
	private LinearLayout popLayout;

	/**
	 * A Uri with no scheme or the file scheme gives its path; a content Uri is queried for the
	 * DATA column. Returns null for other schemes, a null Uri, or when no row or column is found.
	 */
	private String getPathFromUri(Uri uri) {
		String path = null;
		Context context = ContextUtils.getContext();
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme == null) path = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (columnIndex > -1) {
							path = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0: 从相册选择, 1: 拍照
		if (requestCode == 0) {
			// resultCode is not checked; null data means nothing was picked, and the popup closes
			// either way, possibly passing a null path.
			if(data!=null){
				Uri imageUri = data.getData();
				String imagePath = getPathFromUri(imageUri);
				Intent intent = new Intent(SelectPicPopupWindow.this,CropHeadImage.class);
				intent.putExtra("SELECT_IMAGE",imagePath);
				startActivity(intent);
			}
			finish();
		}
		// The camera result carries no path, so the fixed output file set in onClick is sent.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent(SelectPicPopupWindow.this,CropHeadImage.class);
			String imagePath = StoragePaths.headImageDirectory + "/" + "temphead.jpg";
			intent.putExtra("SELECT_IMAGE",imagePath);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_take_photo:
				if (!AppInfo.hasPermission("android.permission.CAMERA")) {
					// Without camera permission the popup stays open after the toast.
					ContextUtils.showToast("请打开相机权限！");
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					String dir = StoragePaths.headImageDirectory + "/";
					File directoryFile = new File(dir);
					// The directory must exist before the camera can write the output file.
					FileUtils.ensureDirectory(directoryFile);
					String fileName = dir + "temphead.jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent,
						0);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_bottom);
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);

		// The layout gets its own listener.
		popLayout.setOnClickListener(new SelectPicTipListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch and closes the popup.
		finish();
		return true;
	}
}
