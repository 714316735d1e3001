/*
 * Opens the app's SQLite database file and, when the file is first created, builds the user table
 * and the wrong-note table that the DAO classes read and write.
 */
package com.lanvano.tinew.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TinewDbHelper extends SQLiteOpenHelper {

	/**
	 * Fixes the file name and schema version 1; the null factory argument selects the default
	 * cursor factory.
	 */
	public TinewDbHelper(Context context) {
		super(context, "tinew.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(new StringBuilder()
				.append("create table if not exists t_user " +
						      "(UserId integer primary key," +
						      " UserName text," +
						      " Phone text," +
						      " HeadImageUrl text," +
						      " tag integer default 0); ")
				.append("create unique index if not exists index_user on t_user(userId);")
				.toString()
		);

		// Integer flags default to 0 and refreshHotDay to an empty string; the table declares no
		// key, so NoteId uniqueness depends on the DAO queries that write it.
		db.execSQL(new StringBuilder()
				.append("create table if not exists t_wrongNote (" +
						     "NoteId text, UserId integer, TMID text, SubjectId integer, ImagePath text," +
						     " IsDisc integer default 0," +
						     " IsMark integer default 0," +
						     " IsDeleted integer default 0," +
						     "  Hot integer default 0," +
						     " createTime text, collectTime text,isSynchro integer default 0,refreshHotDay text default '');")
				.append("create index if not exists index_wrongNote_userId on t_wrongNote(UserId);")
				.append("create index if not exists index_wrongNote_noteId on t_wrongNote(NoteId);")
				.toString()
		);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
