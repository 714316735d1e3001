/*
 * Keeps the delete button's visibility in step with the field after every change: VISIBLE when the
 * text has anything besides whitespace, GONE otherwise.
 */
package com.lanvano.tinew.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容(空格不算)时显示删除按钮，否则隐藏
 */
class DeleteTextWatcher implements TextWatcher {

	final DeleteEditText deleteEditText;

	DeleteTextWatcher(DeleteEditText deleteEditText) {
		this.deleteEditText = deleteEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// trim drops leading and trailing whitespace, so "   " gives length 0 and hides the
		// button, while " a " gives length 1 and shows it.
		if (s.toString().trim().length() > 0) {
			deleteEditText.deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteEditText.deleteButton.setVisibility(View.GONE);
		}
	}
}
