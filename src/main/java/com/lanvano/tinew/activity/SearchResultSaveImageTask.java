package com.lanvano.tinew.activity;

import java.io.File;

import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.StoragePaths;

class SearchResultSaveImageTask implements Runnable {

	final SearchResultActivity activity;
	
	final String tmId;
	
	final int subjectId;
	
	final String subjectName;
	
	final int sort;
	
	final String imagePath;
	
	SearchResultSaveImageTask(SearchResultActivity activity, String tmId, int subjectId, String subjectName,
							  int sort, String imagePath) {
		this.activity = activity;
		this.tmId = tmId;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.sort = sort;
		this.imagePath = imagePath;
	}
	
	@Override
	public void run() {
		if (WrongNoteDao.getInstance().hasNote(tmId)) {
			WrongNoteDao.getInstance().updateNoteInfo(tmId, subjectId, subjectName, sort);
		} else {
			WrongNoteDao.getInstance().saveNote(tmId, subjectId, subjectName, sort, imagePath);
		}
		
		if (imagePath.length() > 0) {
			WrongNoteDao.getInstance().updateImagePath(tmId, imagePath, subjectId > 0 ? 1 : 0);
		}
		
		FileUtils.ensureDirectory(new File(StoragePaths.appDirectory));

		String path = StoragePaths.appDirectory + "/" + tmId + ".jpeg";
		if (!FileUtils.fileExists(path)) {
			String screenshotPath = activity.getFileStreamPath(tmId + ".jpeg").getAbsolutePath();
			if (FileUtils.fileExists(screenshotPath)) {
				FileUtils.copyFile(screenshotPath, path);
			}
		}
	}
	
}
