/*
 * Stores and reads user rows in the local t_user table through one shared instance. getInstance
 * builds a new database helper on each call and puts it in the static field every method uses, so
 * a caller must obtain the instance that way before any query. Each method opens the database,
 * runs its statements and closes it before returning; insertOrUpdateUsers does its batched inserts
 * and follow-up updates inside one transaction.
 */
package com.lanvano.tinew.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvano.tinew.database.TinewDbHelper;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

	private static UserDao instance;
	private static TinewDbHelper dbHelper;

	private UserDao() {

	}

	static {
		instance = new UserDao();
	}

	/**
	 * Replaces the shared helper every time, so the instance uses the helper from the latest call.
	 */
	public static UserDao getInstance() {
		dbHelper = new TinewDbHelper(ContextUtils.getContext());
		return instance;
	}

	/**
	 * Copies the matching row into a new UserInfo; if no row matches, that object is still
	 * returned with its fields unset, never null.
	 */
	public UserInfo getUserById(int userId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cur = db.rawQuery("SELECT * FROM t_user WHERE userId = ?", new String[] { userId + "" });

		UserInfo user = new UserInfo();
		while(cur.moveToNext()) {
			user.setUserId(cur.getInt(cur.getColumnIndex("UserId")));
			user.setUserName(cur.getString(cur.getColumnIndex("UserName")));
			user.setPhone(cur.getString(cur.getColumnIndex("Phone")));
			user.setHeadImageUrl(cur.getString(cur.getColumnIndex("HeadImageUrl")));
			user.setStatus(cur.getInt(cur.getColumnIndex("tag")));
		}

		cur.close();
		db.close();
		return user;
	}

	/**
	 * Phone is not a key, so each matching row becomes its own UserInfo; an empty list means no
	 * match.
	 */
	public List getUsersByPhone(String phone) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cur = db.rawQuery("SELECT * FROM t_user WHERE Phone = ?", new String[] { phone });

		List userList = new ArrayList();

		while(cur.moveToNext()) {
			UserInfo user = new UserInfo();

			user.setUserId(cur.getInt(cur.getColumnIndex("UserId")));
			user.setUserName(cur.getString(cur.getColumnIndex("UserName")));
			user.setPhone(cur.getString(cur.getColumnIndex("Phone")));
			user.setHeadImageUrl(cur.getString(cur.getColumnIndex("HeadImageUrl")));
			user.setStatus(cur.getInt(cur.getColumnIndex("tag")));
			userList.add(user);
		}

		cur.close();
		db.close();
		return userList;
	}

	public void updateUserTag(int userId, int syncStatus) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("UPDATE t_user SET tag=? WHERE userId = ?", new Object[] {syncStatus, userId});
		db.close();
	}

	public void updateUserName(int userId, String userName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.execSQL("UPDATE t_user SET UserName=? WHERE userId = ?", new Object[] {userName, userId});
		db.close();
	}

	public void insertOrUpdateUsers(List userList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			// SQLite before 3.32 (Android 11 and older) takes at most 999 bound values in one
			// statement, so the users go in batches of 200, and an empty list inserts nothing.
			for (int from = 0; from < userList.size(); from += 200) {
				// Worked example: 450 users give slices 0–199, 200–399 and 400–449, binding 800,
				// 800 and 200 values.
				List batch = userList.subList(from, Math.min(from + 200, userList.size()));
				Object[] params = new Object[batch.size() * 4];
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO t_user(userId,userName,phone,headImageUrl,tag)\n");
				// New rows always start with tag 0, and the inner UNION also drops rows identical
				// in all four values.
				sb.append("SELECT userId,userName,phone,headImageUrl,0 AS tag FROM (\n");

				for (int idx = 0;idx < batch.size();idx++) {
					sb.append("SELECT ? as userid,? as username,? as phone,? as headimageurl\n");

					if (idx < batch.size() - 1) {
						sb.append("UNION\n");
					}
					UserInfo user = (UserInfo) batch.get(idx);

					params[idx * 4 + 0] = user.getUserId();
					params[idx * 4 + 1] = user.getUserName();
					params[idx * 4 + 2] = user.getPhone();
					params[idx * 4 + 3] = user.getHeadImageUrl();
				}
				// The NOT EXISTS filter skips ids already stored, so existing rows keep their
				// phone and tag.
				sb.append(") T\n")
						.append("WHERE NOT EXISTS(\n")
						.append(" SELECT 1 FROM t_user WHERE UserId = T.UserId\n")
						.append(")");
				db.execSQL(sb.toString(), params);
			}

			// Runs for every user in the list, including those just inserted, so stored rows end
			// up with the list's name and head image; phone is left as stored.
			for (int idx = 0;idx < userList.size();idx++) {
				UserInfo user = (UserInfo) userList.get(idx);

				db.execSQL("UPDATE t_user SET userName = ?,headImageUrl = ? WHERE userId = ?",
						new Object[]{ user.getUserName(), user.getHeadImageUrl(), user.getUserId() });
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
