/*
 * Edits the user's display name. createContentView binds the input and gives the save button to
 * UserNameClickListener; initViews fills the input with the saved name from the user config and
 * adds the title bar.
 */
package com.lanvano.tinew.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.DeleteEditText;
import com.lanvano.tinew.view.TitleBar;

public class SetUserNameActivity extends BaseActivity {
	private FrameLayout headLayout;
	DeleteEditText usernameInput;
	private Button saveButton;

	@Override
	protected View createContentView() {
		View contentView = ContextUtils
				.inflateView(R.layout.activity_set_username);
		headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);
		usernameInput = (DeleteEditText) contentView
				.findViewById(R.id.et_username);
		saveButton = (Button) contentView.findViewById(R.id.btn_save);

		saveButton.setOnClickListener(new UserNameClickListener(this));
		return contentView;
	}

	@Override
	protected void initViews() {
		// Relies on createContentView having run first, because usernameInput is assigned there.
		usernameInput.setText(StoragePaths.userConfig.getUserName());
		TitleBar titleBar = new UserNameClickHandler(this);
		titleBar.setTitle("个人设置");
		titleBar.setRightText("");
		titleBar.setLeftText("");
		titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);
		headLayout.addView(titleBar.getView());
	}
}
