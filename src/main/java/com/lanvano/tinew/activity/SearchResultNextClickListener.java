/*
 * Acts on the pager's current page. If the last page is the empty no-result placeholder and is
 * showing, it opens SlidingDrawerActivity for a result with request code 100. Otherwise it adds
 * the current TaskInfo as a wrong question with matchedImageUrl, sets subjectChosen and refreshes
 * the point hints.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvano.tinew.model.TaskInfo;

class SearchResultNextClickListener implements View.OnClickListener {

	final SearchResultActivity activity;
	
	SearchResultNextClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {

		if (activity.pageItems == null || activity.pageItems.size() <= 0) return;

		// With 3 pages, the placeholder case applies only when item 2 is showing and page 2's
		// subject is empty.
		if(activity.viewPager.getCurrentItem() == activity.pageItems.size() - 1
			&& TextUtils.isEmpty(((TaskInfo) activity.pageItems.get(activity.pageItems.size() - 1)).getSubject())) {
			Intent intent = new Intent(activity, SlidingDrawerActivity.class);
			activity.startActivityForResult(intent, 100);
			return;
		}

		TaskInfo info = (TaskInfo) activity.pageItems.get(activity.viewPager.getCurrentItem());
		activity.addWrongQuestion(info.getSubject(), info.getScore(), info.getTitle(), activity.matchedImageUrl);

		activity.subjectChosen = true;
		activity.updatePointHints();
	}
	


}
