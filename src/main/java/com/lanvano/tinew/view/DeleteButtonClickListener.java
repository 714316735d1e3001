/*
 * Clears the inner editText of the DeleteEditText it was built with whenever the view it listens
 * to is clicked.
 */
package com.lanvano.tinew.view;

import android.view.View;

/**
 * 点击删除按钮清空输入框
 */
class DeleteButtonClickListener implements View.OnClickListener {

	final DeleteEditText deleteEditText;

	DeleteButtonClickListener(DeleteEditText deleteEditText) {
		this.deleteEditText = deleteEditText;
	}

	@Override
	public void onClick(View v) {
		deleteEditText.editText.setText("");
	}
}
