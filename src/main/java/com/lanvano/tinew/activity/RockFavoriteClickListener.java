/*
 * Toggles the favorite state of the question shown in RockActivity, and sends a user who is not
 * logged in to LoginActivity first. The state lives in collectButton's tag: "1" means favorited,
 * and anything else, including no tag, means not. Each click flips the tag, swaps the top compound
 * drawable and shows a matching toast.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.util.UUID;

class RockFavoriteClickListener implements View.OnClickListener {

	final RockActivity activity;
	
	RockFavoriteClickListener(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// A null userConfig is treated the same as user id 0, the not-logged-in case.
		int userId = StoragePaths.userConfig == null ? 0 : StoragePaths.userConfig.getUserId();
		if (userId == 0) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
			return;
		}

		// The clicked view's tag keeps the note id, so repeated clicks reuse it; only the first
		// click generates a random UUID.
		String noteId = view.getTag() == null ? UUID.randomUUID().toString() : view.getTag().toString();
		view.setTag(noteId);
		
		com.b.a.d.f params = new com.b.a.d.f();
		params.a("noteId", noteId);
		params.a("userId", userId + "");
		params.a("tmid", activity.tmid);
		params.a("sbid", activity.sbid + "");

		Object imgTag = activity.collectButton.getTag();

		if (imgTag != null && imgTag.equals("1")) {
			// setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds
			// variant, draws nothing for a drawable without bounds.
			Drawable d = activity.getResources().getDrawable(R.mipmap.icon_collect);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			activity.collectButton.setCompoundDrawables(null, d, null, null);
			activity.collectButton.setTag("0");
			ContextUtils.showToast("取消收藏成功");
		} else {
			Drawable d = activity.getResources().getDrawable(R.mipmap.icon_star_select);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			activity.collectButton.setCompoundDrawables(null, d, null, null);
			activity.collectButton.setTag("1");
			ContextUtils.showToast("加入收藏成功");
		}
		
	}
	
}
