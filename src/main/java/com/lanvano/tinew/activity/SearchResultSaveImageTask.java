/*
 * Saves a wrong note through WrongNoteDao and copies its screenshot into the app directory. The
 * note is updated if it exists and created if not. A non-empty imagePath is then written again
 * with a flag of 1 for a logged-in user (userId > 0) and 0 otherwise.
 */
package com.lanvano.tinew.activity;

import java.io.File;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

class SearchResultSaveImageTask implements Runnable {

	final SearchResultActivity activity;
	
	final String noteId;
	
	final int userId;
	
	final String tmid;
	
	final int subjectId;
	
	final String imagePath;
	
	SearchResultSaveImageTask(SearchResultActivity activity, String noteId, int userId, String tmid,
							  int subjectId, String imagePath) {
		this.activity = activity;
		this.noteId = noteId;
		this.userId = userId;
		this.tmid = tmid;
		this.subjectId = subjectId;
		this.imagePath = imagePath;
	}
	
	@Override
	public void run() {
		if (WrongNoteDao.getInstance().hasNote(noteId)) {
			WrongNoteDao.getInstance().updateNoteInfo(noteId, userId, tmid, subjectId);
		} else {
			WrongNoteDao.getInstance().saveNote(noteId, userId, tmid, subjectId, imagePath);
		}
		
		// imagePath must not be null; an empty path skips the image update.
		if (imagePath.length() > 0) {
			WrongNoteDao.getInstance().updateImagePath(noteId, imagePath, userId > 0 ? 1 : 0);
		}
		
		FileUtils.ensureDirectory(new File(StoragePaths.appDirectory));

		// The copy runs only when appDirectory/<noteId>.jpeg is missing and the activity's private
		// file of the same name exists, so an existing copy is never overwritten.
		String path = StoragePaths.appDirectory + "/" + noteId + ".jpeg";
		if (!FileUtils.fileExists(path)) {
			String screenshotPath = activity.getFileStreamPath(noteId + ".jpeg").getAbsolutePath();
			if (FileUtils.fileExists(screenshotPath)) {
				FileUtils.copyFile(screenshotPath, path);
			}
		}
	}
	
}
