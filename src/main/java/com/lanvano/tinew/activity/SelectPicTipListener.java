/*
 * Shows a short toast, using the popup's application context, telling the user to tap outside the
 * window to close it.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.Toast;

class SelectPicTipListener implements View.OnClickListener {

	final SelectPicPopupWindow window;
	
	SelectPicTipListener(SelectPicPopupWindow window) {
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		Toast.makeText(window.getApplicationContext(), "提示：点击窗口外部关闭窗口！",
					Toast.LENGTH_SHORT).show();
	}

}
