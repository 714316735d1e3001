/*
 * On error, shows a toast reporting that adding to the wrong-note book failed, including the
 * message. On success, stores the String response as the note's create time through WrongNoteDao,
 * then refreshes SearchResultActivity's wrong-note buttons for tmid.
 */
package com.lanvano.tinew.activity;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.util.ContextUtils;

class SearchResultAddWrongNoteCallback extends com.b.a.d.a.d {

	final SearchResultActivity activity;
	
	final String noteId;
	
	final String tmid;
	
	SearchResultAddWrongNoteCallback(SearchResultActivity activity, String noteId, String tmid) {
		this.activity = activity;
		this.noteId = noteId;
		this.tmid = tmid;
	}
	
	@Override
	public void a(com.b.a.c.b error, String message) {
		ContextUtils.showToast("加入错题本失败！错误消息：" + message);
	}
	
	@Override
	public void a(com.b.a.d.h response) {
		String createTime = (String) response.a;
		WrongNoteDao.getInstance().updateCreateTime(noteId, createTime);
		activity.updateWrongNoteButtons(tmid);
	}
}
