/*
 * Opens the "messaging" database, creates the ORMLite tables named in the database_tables array
 * resource, and applies per-version SQL upgrade scripts stored as string resources.
 * getSqliteHelper drives the flow by opening the shared DbHelper, creating tables on its first
 * call, and then calling updateTable for each version between the stored old version and the
 * current one. updateTable records each version it applies, so later calls skip it.
 */
package com.evtavia.base;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.db.DbHelper;
import com.comtop.eim.framework.util.AppConfig;
import com.comtop.eim.framework.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evtavia.R;
import com.evtavia.util.Constant;

/**
 * 数据库基类
 */
public class BaseDAOMessaging {

	Context context;
	DbHelper helper;
	SqliteOrmDbHelperWraper sqliteHelper;
	
	public BaseDAOMessaging(Context context){ 
		this.context = context;
	}
	
	public DbHelper getDbHelper(){
		return helper;
	}
	/**
	 * 判断是否创建表，也判断是否更新表结构
	 * @return
	 */
	public SqliteOrmDbHelperWraper getSqliteHelper() {
		// The DbHelper is created on first use and reused; it is reopened on any call that finds
		// it closed.
		if(helper == null){
			helper = DbFactory.getSqliteHelper("messaging").setReadOnly(false);
		}
		
		if(!helper.isOpen())
			helper.open();
		
		// Tables are created only on the first call; later calls build a fresh wrapper over the
		// same helper without checking the tables again.
		if(sqliteHelper == null){
			String[] tables = context.getResources().getStringArray(R.array.database_tables);
			sqliteHelper = new SqliteOrmDbHelperWraper(helper);
			createTableIfNotExists(helper,tables);
		} else {
			sqliteHelper = new SqliteOrmDbHelperWraper(helper);
		}
		
		//update table
		String dbVersion = AppConfig.getAppSetting(Constant.DB_VERSION, "1");
		String dbOldVersion = AppConfig.getAppSetting(Constant.DB_VERSION_OLD, "1");

		// Applies pending versions in order: with an old version of 1 and a current version of 3,
		// it runs versions 2 and then 3, and stops at the first failure, so the stored old version
		// stays at the last script that was applied.
		for (int v = Integer.parseInt(dbOldVersion) + 1; v <= Integer.parseInt(dbVersion); v++) {
			if (!updateTable(helper, String.valueOf(v))) {
				break;
			}
        }
		
		return sqliteHelper;
	}
	
	/**
	 * 创建表
	 */
	public void createTableIfNotExists(DbHelper dbHelper, String[] tables) {
		String t = null;
		try {
			if(tables != null) {
				AndroidConnectionSource connectionSource = new AndroidConnectionSource(dbHelper.getDatabase());
				for (int i = 0; i < tables.length; i++) {
					// Each entry is a fully qualified entity class name; a failure on one table is
					// logged, and the remaining tables are still tried.
					t = tables[i];
					try {
						TableUtils.createTableIfNotExists(connectionSource,Class.forName(t));
						Log.i("", "create Table " + t + " sucess");
					} catch (Exception e) {
						Log.i("create Table " + t + " failed",e.getMessage());
					}
				}
			}
			Log.i("", "create Tables sucess");
		} catch (Exception e) {
			Log.i("create Tables failed",e.getMessage());
		}
	}
	
	/**
	 * 更新表结构
	 * @return 是否成功; 失败时这一版整个回滚, 版本号不前进
	 */
	 public boolean updateTable(DbHelper dbHelper, String dbVersion){  
		 Resources resources=context.getResources();  
		 // For version 2 this looks up com.evtavia:string/DB_VERSION_2, and getIdentifier returns
		 // 0 when no such resource exists.
		 String strSrcName=String.format("%s:string/DB_VERSION_%s", "com.evtavia", dbVersion);
         int sqlIndentify =resources.getIdentifier(strSrcName, null, null);  
         String sql="";  
         if(sqlIndentify>0){  
             sql=resources.getString(sqlIndentify);  
         }  
         // A version with no script counts as success but does not update the stored old version.
         if (sql.length() == 0) {
        	 return true;
         }

         // Statements are split on semicolons; blank pieces, such as the one after a trailing
         // semicolon, are skipped.
         String[] sqllist = sql.split(";");
         SQLiteDatabase db = dbHelper.getDatabase();
         db.beginTransaction();
         for (int i = 0; i < sqllist.length; i++) {
        	 if (sqllist[i].trim().length() == 0) {
        		 continue;
        	 }

        	 try {
        		 dbHelper.exec(sqllist[i].trim());
        	 } catch (Exception e) {
        		 e.printStackTrace();
        		 db.endTransaction();
        		 return false;
            }
         }
         db.setTransactionSuccessful();
         db.endTransaction();
         AppConfig.setAppSetting(Constant.DB_VERSION_OLD, dbVersion);
         return true;
	}
}
