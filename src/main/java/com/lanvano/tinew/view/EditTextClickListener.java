/*
 * On a click, shows the delete button if the text has anything besides leading and trailing
 * whitespace; this listener never hides the button.
 */
package com.lanvano.tinew.view;

import android.view.View;

/**
 * 点击输入框时，有内容(空格不算)则显示删除按钮
 */
class EditTextClickListener implements View.OnClickListener {

	final DeleteEditText deleteEditText;

	EditTextClickListener(DeleteEditText deleteEditText) {
		this.deleteEditText = deleteEditText;
	}

	@Override
	public void onClick(View v) {
		if (deleteEditText.getText().toString().trim().length() > 0) {
			deleteEditText.deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
