/*
 * Links a class to the signed-in user through a serial key and lists the classes already linked.
 * initViews adds the title bar and calls loadClasses. The save button is handled by
 * SerialNumberClickListener, and submitSerial posts the key. addSerialRow appends one table row
 * for each class, showing the class name and the school name.
 */
package com.lanvano.tinew.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.DeleteEditText;
import com.lanvano.tinew.view.TitleBar;

public class SetSerialNumberActivity extends BaseActivity {
	private FrameLayout headLayout;
	DeleteEditText serialInput;
	private TableLayout classTable;

	/**
	 * Sends three form fields: the user id as a decimal string, the key exactly as given, and the
	 * fixed type "SN". SerialNumberJoinCallback receives this activity.
	 */
	void submitSerial(String serial) {
		com.b.a.d.f params = new com.b.a.d.f();
		params.a("userId", "" + StoragePaths.userConfig.getUserId());
		params.a("key", serial);
		params.a("type", "SN");

		httpRequester.a(com.b.a.d.b.d.POST,
				"http://www.quizhub.example/Handler.ashx?opta=addclass", params,
				new SerialNumberJoinCallback(this));
	}

	void addSerialRow(String className, String schoolName) {
		TableRow row = new TableRow(this);
		TextView txtClassName = new TextView(this);
		// Both cells share width 0 with weight 1, so the row is split evenly between the class
		// name and the right-aligned school name.
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		txtClassName.setLayoutParams(params);
		txtClassName.setTextSize(16);
		txtClassName.setTextColor(getResources().getColor(R.color.text_gray));
		txtClassName.setText(className);

		TextView txtSchoolName = new TextView(this);
		txtSchoolName.setLayoutParams(params);
		txtSchoolName.setText(schoolName);
		txtSchoolName.setTextSize(16);
		txtSchoolName.setGravity(Gravity.RIGHT);
		txtSchoolName.setTextColor(getResources().getColor(R.color.text_gray_light));

		row.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.border_bottom));
		// 10 dp converted to pixels, applied to the top and bottom only, with no horizontal
		// padding.
		int padding = ContextUtils.dpToPx(10);
		row.setPadding(0, padding, 0, padding);
		row.addView(txtClassName);
		row.addView(txtSchoolName);
		classTable.addView(row);
	}

	@Override
	protected View createContentView() {
		View contentView = ContextUtils
				.inflateView(R.layout.activity_setserial_number);
		headLayout = (FrameLayout) contentView.findViewById(R.id.fl_head);
		Button btnSave = (Button) contentView.findViewById(R.id.btn_save);
		serialInput = (DeleteEditText) contentView
				.findViewById(R.id.et_serialNumber);
		classTable = (TableLayout) contentView.findViewById(R.id.tl_ClassesInfos);

		btnSave.setOnClickListener(new SerialNumberClickListener(this));
		return contentView;
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = new SerialNumberClickHandler(this);
		titleBar.setTitle("添加串号");
		titleBar.setRightText("");
		titleBar.setLeftText("");
		titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);
		headLayout.addView(titleBar.getView());
		loadClasses();
	}

	public void loadClasses() {
		int id = StoragePaths.userConfig.getUserId();
		// A user id of 0 or below sends no request, so the table stays empty.
		if (id > 0) {
			httpRequester.a(com.b.a.d.b.d.POST,
					"http://www.quizhub.example/Handler.ashx?opta=getChildClasses&userId=" + id,
					new ClassListCallback(this));
		}
	}
}
