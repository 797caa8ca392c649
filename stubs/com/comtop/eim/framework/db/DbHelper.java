// 代替 EIM 框架的 DbHelper: 应用里一个名字的 SQLite 数据库文件
package com.comtop.eim.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbHelper {

	Context context;
	String name;
	boolean readOnly;
	SQLiteDatabase database;

	DbHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public DbHelper setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		return this;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	public synchronized void open() {
		if (isOpen()) {
			return;
		}
		String path = context.getDatabasePath(name).getPath();
		if (readOnly) {
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} else {
			context.getDatabasePath(name).getParentFile().mkdirs();
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void exec(String sql) {
		database.execSQL(sql);
	}
}
