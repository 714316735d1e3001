package com.lanvano.tinew.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;

/**
 * 顶部导航：返回按钮、标题、右侧文字和右侧图标。子类实现三个按钮的点击。
 */
public abstract class TitleBar implements View.OnClickListener {

	private View view;
	private TextView titleText;
	private TextView backButton;
	private TextView rightText;
	private ImageView rightImage;

	public TitleBar() {
		view = ContextUtils.inflateView(R.layout.titlebar);
		// 无父容器inflate会丢掉根布局的高度，在这里补上
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtils.dpToPx(48)));
		titleText = (TextView) view.findViewById(R.id.tv_title);
		backButton = (TextView) view.findViewById(R.id.Button_Previous);
		rightText = (TextView) view.findViewById(R.id.tv_rightText);
		rightImage = (ImageView) view.findViewById(R.id.btn_rightImage);
		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 返回按钮上的文字
	 */
	public void setLeftText(String text) {
		backButton.setText(text);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}

	public void setIcon(int resId) {
		rightImage.setImageResource(resId);
	}

	/**
	 * 设置标题栏内某个控件(按id)的可见性
	 */
	public void setViewVisibility(int id, int visibility) {
		view.findViewById(id).setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackClick(v);
		} else if (v == rightText) {
			onRightTextClick(v);
		} else if (v == rightImage) {
			onRightImageClick(v);
		}
	}

	/**
	 * 点击返回按钮
	 */
	protected abstract void onBackClick(View v);

	/**
	 * 点击右侧文字
	 */
	protected abstract void onRightTextClick(View v);

	/**
	 * 点击右侧图标
	 */
	protected abstract void onRightImageClick(View v);
}
