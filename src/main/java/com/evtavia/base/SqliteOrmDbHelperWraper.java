/*
 * Wraps a DbHelper so ORMLite can work on its SQLite database, and opens the helper during
 * construction if it is closed. The two-argument constructor also creates a table for each listed
 * entity class, and getDao builds ORMLite DAOs over the same database.
 */
package com.evtavia.base;

import com.comtop.eim.framework.db.DbHelper;
import com.comtop.eim.framework.db.DbHelperWraper;
import com.comtop.eim.framework.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 适配层
 */
public class SqliteOrmDbHelperWraper extends DbHelperWraper {

	DbHelper dbHelper ;
	
	String[] tables ;
	
	public SqliteOrmDbHelperWraper(DbHelper dbHelper) {
		super(dbHelper);
		this.dbHelper = dbHelper;
		if(!dbHelper.isOpen())
			dbHelper.open();
	}
	
	public SqliteOrmDbHelperWraper(DbHelper dbHelper,String[] tables) {
		super(dbHelper);
		this.dbHelper = dbHelper;
		this.tables = tables;
		if(!dbHelper.isOpen())
			dbHelper.open();
		// An empty table array skips table creation entirely.
		if(tables.length > 0)
			createTableIfNotExists(dbHelper);
	}
	
	public void createTableIfNotExists(DbHelper dbHelper) {
		String t = null;
		try {
			AndroidConnectionSource connectionSource = new AndroidConnectionSource(dbHelper.getDatabase());
			for (int i = 0; i < tables.length; i++) {
				t = tables[i];
				try {
					// Each name is loaded as a class; failures are logged per table and do not
					// stop the remaining tables.
					TableUtils.createTableIfNotExists(connectionSource,Class.forName(t));
					Log.i("创建表成功", "create Table " + t + " sucess");
				} catch (Exception e) {
					Log.e("create Table " + t + " failed",e.getMessage());
				}
			}
			Log.i("create Tables sucess", "create Tables sucess");
		} catch (Exception e) {
			Log.e("create Tables failed",e.getMessage());
		}
	}
	
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		// Each call makes a new connection source that wraps the helper's current database object.
		AndroidConnectionSource connectionSource = new AndroidConnectionSource(dbHelper.getDatabase());
		return DaoManager.createDao(connectionSource, clazz);
	}
	
}
