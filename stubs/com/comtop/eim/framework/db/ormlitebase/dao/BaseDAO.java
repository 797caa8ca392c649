// 代替 EIM 框架的 BaseDAO: 经 ORMLite 存取一种实体
package com.comtop.eim.framework.db.ormlitebase.dao;

import com.comtop.eim.framework.db.DbHelperWraper;
import com.comtop.eim.framework.util.Log;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BaseDAO<T> {

	protected DbHelperWraper dbHelper;

	Class<T> clazz;

	public BaseDAO(Class<T> clazz) {
		this.clazz = clazz;
	}

	public Dao<T, String> getEntityDao() throws SQLException {
		return dbHelper.getDao(clazz);
	}

	public int insert(T entity) {
		try {
			return getEntityDao().create(entity);
		} catch (SQLException e) {
			Log.e("BaseDAO-insert", e.getMessage());
			return 0;
		}
	}

	public int deleteById(String id) throws SQLException {
		return getEntityDao().deleteById(id);
	}
}
