/*
 * Keeps the local store of wrong-question notes in t_wrongNote: saving, marking, soft-deleting and
 * reassigning notes, and reading them back as ScoreInfo summaries or TaskInfo lists. Rows carry
 * IsDeleted and isSynchro flags; several writes set isSynchro to 0, getUnsyncedNotes collects rows
 * in that state, and insertNoteIfAbsent stores rows with isSynchro 1. UserId 0 holds guest notes
 * until claimGuestNotes moves them to a real user. Each method opens and closes the database
 * itself through a helper kept in a static field.
 */
package com.lanvano.tinew.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvano.tinew.database.TinewDbHelper;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.SubjectNames;
import com.lanvano.tinew.model.ScoreInfo;
import com.lanvano.tinew.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WrongNoteDao {

	private static TinewDbHelper dbHelper;
	private static WrongNoteDao instance;

	/**
	 * The static initializer runs this constructor, so ContextUtils must already supply a context
	 * when the class is first loaded.
	 */
	private WrongNoteDao() {
		dbHelper = new TinewDbHelper(ContextUtils.getContext());
	}

	static {
		instance = new WrongNoteDao();
	}

	public static WrongNoteDao getInstance() {
		dbHelper = new TinewDbHelper(ContextUtils.getContext());
		return instance;
	}

	/**
	 * Counts non-deleted notes per subject: NotDisc is rows with IsDisc 0, Mark rows with IsMark
	 * 1, CollectCount all rows; a userId of 0 or less drops the user filter and counts every user.
	 */
	public List getSubjectSummaries(int userId) {

		ArrayList summaries = new ArrayList();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql;
		if (userId > 0) {
			sql = new StringBuilder()
							.append("SELECT\n")
							.append("SubjectId,SUM(CASE WHEN IsDisc = 0 THEN 1 ELSE 0 END) AS NotDisc,SUM(CASE WHEN IsMark = 1 THEN 1 ELSE 0 END) AS Mark,COUNT(*) AS CollectCount\n")
							.append("FROM t_WrongNote \n")
							.append("WHERE IsDeleted = 0\n")
							.append("AND UserId = ? \n")
							.toString();
		} else {
			sql = new StringBuilder()
							.append("SELECT\n")
							.append("SubjectId,SUM(CASE WHEN IsDisc = 0 THEN 1 ELSE 0 END) AS NotDisc,SUM(CASE WHEN IsMark = 1 THEN 1 ELSE 0 END) AS Mark,COUNT(*) AS CollectCount\n")
							.append("FROM t_WrongNote \n")
							.append("WHERE IsDeleted = 0\n")
							.toString();
		}
		// Appended after either branch so both queries share the grouping; without a user filter
		// this yields one row per subject and user pair.
		sql += "GROUP BY SubjectId,UserId";

		Cursor cur;
		if (userId > 0) {
			cur = db.rawQuery(sql, new String[] { userId + "" });
		} else {
			cur = db.rawQuery(sql, null);
		}
		while(cur.moveToNext()) {
			int subjectId = cur.getInt(cur.getColumnIndex("SubjectId"));
			int notDisc = cur.getInt(cur.getColumnIndex("NotDisc"));
			int mark = cur.getInt(cur.getColumnIndex("Mark"));
			int collectCount = cur.getInt(cur.getColumnIndex("CollectCount"));
			boolean isUpdated = false;

			// Rows are folded by title rather than id: a later row whose title check matches an
			// existing summary is added into it instead of starting a new one.
			String title = SubjectNames.subjectName(subjectId);

			for (int i = 0;i < summaries.size();i++) {
				ScoreInfo summary = (ScoreInfo) summaries.get(i);

				if (summary.getTitle() == title) {
					summary.setCorrect(summary.getCorrect() + notDisc);
					summary.setWrong(summary.getWrong() + mark);
					summary.setBlank(summary.getBlank() + collectCount);
					isUpdated = true;
				}
			}

			if (!isUpdated) {
				// ScoreInfo fields are reused: total holds the subject id, correct the NotDisc
				// count, wrong the Mark count, blank CollectCount; rows (3, 2, 1, 5) and (3, 1, 0,
				// 4) folded together give correct 3, wrong 1, blank 9.
				ScoreInfo subjectReport = new ScoreInfo();
				subjectReport.setTotal(subjectId);
				subjectReport.setTitle(title);
				subjectReport.setCorrect(notDisc);
				subjectReport.setWrong(mark);
				subjectReport.setBlank(collectCount);
				summaries.add(subjectReport);
			}
		}
		cur.close();
		db.close();

		return summaries;
	}

	public List getWrongNotes(int userId, int subjectId, int noteType) {
		ArrayList wrongNotes = new ArrayList();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// The subject id is widened to the group listed with it, so 10 becomes "2,10,14,17"; an
		// unlisted id keeps "0" and matches only notes stored with SubjectId 0.
		String subjectIds = "0";
		switch (subjectId) {
		case 1:
		case 9:
		case 19:
			subjectIds = "1,9,19";
			break;
		case 2:
		case 10:
		case 14:
		case 17:
			subjectIds = "2,10,14,17";
			break;
		case 3:
		case 11:
		case 18:
			subjectIds = "3,11,18";
			break;
		case 4:
		case 15:
			subjectIds = "4,15";
			break;
		case 5:
		case 16:
			subjectIds = "5,16";
			break;
		case 6:
			subjectIds = "6";
			break;
		case 7:
		case 21:
			subjectIds = "7,21";
			break;
		case 8:
		case 20:
			subjectIds = "8,20";
			break;
		case 13:
		case 22:
			subjectIds = "13,22";
			break;
		case 23:
			subjectIds = "23";
			break;
		}

		String sql;
		if (userId > 0) {
			sql = new StringBuilder()
					  .append("SELECT \n")
					  .append("          NoteId,TMID,ImagePath,IsDisc,IsMark,createTime,collectTime,Hot ")
					  .append("    FROM t_WrongNote A\n")
					  .append("     WHERE IsDeleted = 0 \n")
					  .append("     AND   UserId = ?    \n")
					  .toString();
		} else {
			sql = new StringBuilder()
					  .append("SELECT \n")
					  .append("          NoteId,TMID,ImagePath,IsDisc,IsMark,createTime,collectTime,Hot ")
					  .append("    FROM t_WrongNote A\n")
					  .append("     WHERE IsDeleted = 0 \n")
					  .toString();
		}
		sql += "   AND   SubjectId IN(" + subjectIds + ") \n";

		// noteType 1 keeps only marked notes and sorts by collectTime; 0 sorts by createTime; any
		// other value sorts by collectTime with no mark filter.
		if (noteType == 1) {
			sql += "    AND IsMark = 1 \n";
		}

		if (noteType == 0) {
			sql += "ORDER BY createTime DESC \n";
		} else {
			sql += "ORDER BY collectTime DESC \n";
		}

		Cursor cur;
		if (userId > 0) {
			cur = db.rawQuery(sql, new String[]{userId + ""});
		} else {
			cur = db.rawQuery(sql, new String[] { });
		}

		while(cur.moveToNext()) {
			String NoteId = cur.getString(cur.getColumnIndex("NoteId"));
			String TMID = cur.getString(cur.getColumnIndex("TMID"));
			String ImagePath = cur.getString(cur.getColumnIndex("ImagePath"));
			int IsDisc = cur.getInt(cur.getColumnIndex("IsDisc"));
			int isMark = cur.getInt(cur.getColumnIndex("IsMark"));
			int hot = cur.getInt(cur.getColumnIndex("Hot"));
			String createTime = cur.getString(cur.getColumnIndex("createTime"));
			String collectTime = cur.getString(cur.getColumnIndex("collectTime"));

			// Note columns ride in TaskInfo fields: title NoteId, subject TMID, answer ImagePath,
			// wrongCount IsDisc, rightCount IsMark, level Hot, imageUrl createTime, remark
			// collectTime; readers must use the same mapping.
			TaskInfo wrongNote = new TaskInfo();
			wrongNote.setTitle(NoteId);
			wrongNote.setSubject(TMID);
			wrongNote.setAnswer(ImagePath);
			wrongNote.setWrongCount(IsDisc);
			wrongNote.setRightCount(isMark);
			wrongNote.setLevel(hot);
			wrongNote.setImageUrl(createTime);
			wrongNote.setRemark(collectTime);

			wrongNotes.add(wrongNote);
		}

		cur.close();
		db.close();
		return wrongNotes;
	}

	/**
	 * First clears IsMark on the user's synced, non-deleted notes, then sets it on the listed ids,
	 * both in one transaction so a failure undoes both; unsynced notes keep their local mark.
	 */
	public void applyServerMarks(int userId, JSONArray marks) throws JSONException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		StringBuilder noteIdSql = new StringBuilder();
		for (int idx = 0;idx < marks.length();idx++) {
			// quotes are doubled so the id stays a single SQL string literal
			String noteId = marks.getString(idx).replace("'", "''");
			if (idx == marks.length() - 1) {
				noteIdSql.append("'" + noteId + "'");
			} else {
				noteIdSql.append("'" + noteId + "',");
			}
		}
		db.beginTransaction();
		try {
			db.execSQL("UPDATE t_wrongNote SET IsMark = 0 WHERE UserId = ? AND IsSynchro = 1 AND IsDeleted = 0", new Object[] {userId});
			// The ids are spliced in as quoted literals rather than bound, and this step has no
			// user condition.
			db.execSQL("UPDATE t_wrongNote SET IsMark = 1 WHERE NoteId IN(" + noteIdSql.toString() + ")");

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Also stamps collectTime with local time, which getWrongNotes sorts by for noteType values
	 * other than 0.
	 */
	public void setNoteMark(String noteId, int isMark) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			db.execSQL("UPDATE t_wrongNote SET IsMark = ?,collectTime = datetime('now', 'localtime') WHERE NoteId = ?", new Object[]{isMark, noteId});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * IsDisc is recomputed: 1 when tmid has non-blank text, else 0; a null tmid throws before any
	 * update.
	 */
	public void updateNoteInfo(String noteId, int userId, String tmid, int subjectId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int disc = tmid.trim().length() > 0 ? 1: 0;
		db.execSQL("UPDATE t_wrongNote " +
							 " SET UserId = ? , TMID = ? ,SubjectId = ? , IsDisc = ? " +
							 " WHERE NoteId = ? ", new Object[] {userId, tmid, subjectId, disc, noteId});
		db.close();
	}

	/**
	 * hot starts equal to isDisc, so a note saved with a TMID gets Hot 1 and one without gets 0.
	 */
	public void saveNote(String noteId, int userId, String tmid, int subjectId, String imagePath) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int hot;
		int isDisc = (tmid.trim().length() > 0) ? 1: 0;
		hot = isDisc;

		db.beginTransaction();
		try {
			// With a TMID, the user's earlier notes for it are soft-deleted first, with IsSynchro
			// 1 when userId is above 0 and 0 otherwise; an empty imagePath then inserts nothing,
			// leaving only that deletion.
			if (isDisc == 1) {
				db.execSQL(new StringBuilder()
										 .append("UPDATE t_wrongNote SET IsDeleted = 1,IsSynchro = ")
										 .append(userId > 0 ? 1 : 0)
										 .append(" WHERE UserId = ? AND TMID = ?")
															.toString()
						, new Object[]{userId, tmid});

				if (imagePath.length() > 0) {
					db.execSQL("INSERT INTO t_wrongNote" +
							"(NoteId,UserId,TMID,SubjectId,ImagePath,IsDisc,IsMark,IsDeleted,Hot,CreateTime,CollectTime)" +
							"VALUES (?,?,?,?,?,?,0,0,?,datetime('now', 'localtime'),datetime('now', 'localtime'))", new Object[]{
									noteId, userId, tmid, subjectId, imagePath, isDisc, hot
					});
				}
			} else {
				// Notes without a TMID are inserted even with an empty imagePath; isSynchro and
				// refreshHotDay take their column defaults.
				db.execSQL("INSERT INTO t_wrongNote" +
								"(NoteId,UserId,TMID,SubjectId,ImagePath,IsDisc,IsMark,IsDeleted,Hot,CreateTime,CollectTime)" +
								"VALUES (?,?,?,?,?,?,0,0,?,datetime('now', 'localtime'),datetime('now', 'localtime'))", new Object[]{
								noteId, userId, tmid, subjectId, imagePath, isDisc, hot
				});
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Stores a complete note as given, with isSynchro 1 and refreshHotDay now; if the NoteId
	 * already exists the NOT EXISTS filter makes the call a no-op.
	 */
	public void insertNoteIfAbsent(String noteId,int userId,String tmid,int subjectId,String imagePath
			  ,int isDisc, int isMark,String createTime,String collectTime,int isDeleted,int hot) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("INSERT INTO t_wrongNote(NoteId,UserId,TMID,SubjectId,ImagePath,IsDisc,IsMark,IsDeleted,Hot,CreateTime,CollectTime,isSynchro,refreshHotDay)\n"
				+ "SELECT NoteId,UserId,TMID,SubjectId,ImagePath,IsDisc,IsMark,IsDeleted,Hot,CreateTime,CollectTime,1 AS isSynchro,datetime('now', 'localtime') AS refreshHotDay "
				+ " FROM (\n"
				+ "   SELECT ? AS NoteId,? AS UserId, ? AS TMID, ? AS SubjectId,? AS ImagePath,? AS IsDisc "
				+ ", ? AS IsMark,? AS IsDeleted,? AS Hot,? AS CreateTime,? AS CollectTime \n"
				+ " ) t\n"
				+ "WHERE NOT EXISTS (SELECT 1 FROM t_wrongNote WHERE NoteId = t.NoteId)\n"
				, new Object[] {noteId,userId,tmid,subjectId,imagePath,isDisc,isMark,isDeleted,hot,createTime,collectTime});


		db.close();
	}

	/**
	 * Setting isSynchro to 1 here drops the row out of getUnsyncedNotes.
	 */
	public void updateCreateTime(String noteId, String createTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("UPDATE t_wrongNote SET CreateTime = ?,isSynchro=1 WHERE NoteId = ?",
				new Object[] { createTime, noteId });

		db.close();
	}

	/**
	 * Passing isSynchro 0 puts the note back into getUnsyncedNotes when imagePath is not empty.
	 */
	public void updateImagePath(String noteId, String imagePath,int isSynchro) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("UPDATE t_wrongNote SET ImagePath = ?,isSynchro = ? WHERE NoteId = ?",
				new Object[] { imagePath,isSynchro, noteId });

		db.close();
	}

	/**
	 * True once any row has the id, whether or not it is soft-deleted.
	 */
	public boolean hasNote(String noteId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cur = db.rawQuery("SELECT 1 FROM t_wrongNote WHERE NoteId = ?", new String[] { noteId });
		boolean hasNote = cur.moveToNext();
		cur.close();

		db.close();
		return hasNote;
	}

	public java.util.ArrayList getStaleTmids() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		java.util.ArrayList tmids = new java.util.ArrayList();
		// refreshHotDay is local datetime text compared as text with yesterday's date, so any
		// value from yesterday or today compares greater and is skipped; older values, or an empty
		// one, are returned.
		Cursor cur = db.rawQuery("SELECT DISTINCT TMID FROM t_wrongNote WHERE TMID <> '' AND refreshHotDay < "
				+ " date(datetime('now', 'localtime') ,'-1 day')", new String[]{});
		while (cur.moveToNext()) {
			tmids.add(cur.getString(0));
		}
		cur.close();
		db.close();
		return tmids;
	}

	public void claimGuestNotes(int userId) {
		//1.当前用户中与guest重复的错题标识为删除状态，待同步到服务器；
		//2.guest的错题归当前用户所有，待上传到服务器
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			// Must run before the reassignment below: once guest rows move to userId, the UserId 0
			// subquery would find nothing and the duplicates would stay live.
			String sql = "\n"
							+"UPDATE t_wrongNote\n"
							+"SET IsDeleted = 1,\n"
							+"    IsSynchro = 0    \n"
							+"WHERE UserId = ? AND TMID IN(\n"
							+"      SELECT TMID FROM t_wrongNote WHERE UserId = 0 AND IsDisc = 1 AND IsDeleted = 0\n"
							+")";
			db.execSQL(sql, new Object[] {userId});

			// Moves every guest row, deleted or not, and sets each to isSynchro 0.
			db.execSQL("UPDATE t_WrongNote SET UserId = ?,isSynchro = 0 WHERE UserId = 0", new Object[] {userId});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void deleteNote(String noteId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			// A note with an empty ImagePath is removed outright and the update below then matches
			// nothing; a note with an image stays as IsDeleted 1 and isSynchro 0, so
			// getUnsyncedNotes still returns it.
			db.execSQL("DELETE FROM t_wrongNote WHERE NoteId = (SELECT NoteId FROM t_wrongNote WHERE NoteId = ? AND ImagePath = '')"
					  , new Object[] {noteId});

			db.execSQL("UPDATE t_wrongNote SET IsDeleted = 1,isSynchro=0 WHERE NoteId = ?"
					, new Object[]{noteId});

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void updateHotByTmid(String tmid, int level) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Covers every row with this TMID regardless of user, and the new refreshHotDay keeps it
		// out of getStaleTmids for the next days.
		db.execSQL("UPDATE t_WrongNote SET Hot = ?,refreshHotDay=datetime('now', 'localtime') WHERE TMID = ?", new Object[]{level, tmid});
		db.close();
	}

	/**
	 * COUNT yields a single row, so the loop reads one value; count stays 0 only if no row comes
	 * back.
	 */
	public int countGuestNotes() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = new StringBuilder()
										 .append("SELECT COUNT(*) AS TMCount FROM t_wrongNote")
										 .append(" WHERE UserId = 0 AND IsDeleted = 0")
										 .toString();

		Cursor cur = db.rawQuery(sql, new String[]{});

		int count = 0;
		while(cur.moveToNext()) {
			count = cur.getInt(0);
		}
		cur.close();
		db.close();
		return count;
	}

	/**
	 * Returns the user's isSynchro 0 rows that have an image, soft-deleted ones included; the
	 * TaskInfo mapping follows getWrongNotes except score holds SubjectId and status IsDeleted,
	 * and Hot is not read.
	 */
	public List getUnsyncedNotes(int userId) {
		List<TaskInfo> notes = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql;
		sql = new StringBuilder()
											.append("SELECT \n")
											.append("          NoteId,TMID,SubjectId,ImagePath,IsDisc,IsMark,IsDeleted,createTime,collectTime ")
											.append("    FROM t_WrongNote A\n")
											.append("     WHERE UserId = ? \n")
											.append("     AND   isSynchro = 0 ")
											.append("    AND   ImagePath <> ''")
											.toString();

		Cursor cur;
		cur = db.rawQuery(sql, new String[]{userId + ""});

		while(cur.moveToNext()) {
			String NoteId = cur.getString(cur.getColumnIndex("NoteId"));
			String TMID = cur.getString(cur.getColumnIndex("TMID"));
			int subjectId = cur.getInt(cur.getColumnIndex("SubjectId"));
			String imagePath = cur.getString(cur.getColumnIndex("ImagePath"));
			int isDisc = cur.getInt(cur.getColumnIndex("IsDisc"));
			int isMark = cur.getInt(cur.getColumnIndex("IsMark"));
			int isDeleted = cur.getInt(cur.getColumnIndex("IsDeleted"));
			String createTime = cur.getString(cur.getColumnIndex("createTime"));
			String collectTime = cur.getString(cur.getColumnIndex("collectTime"));

			TaskInfo taskInfo = new TaskInfo();
			taskInfo.setTitle(NoteId);
			taskInfo.setSubject(TMID);
			taskInfo.setScore(subjectId);
			taskInfo.setAnswer(imagePath);
			taskInfo.setWrongCount(isDisc);
			taskInfo.setRightCount(isMark);
			taskInfo.setStatus(isDeleted);
			taskInfo.setImageUrl(createTime);
			taskInfo.setRemark(collectTime);

			notes.add(taskInfo);
		}
		cur.close();
		db.close();

		return notes;
	}
}
