// 代替 EIM 框架的 DbHelperWraper: ORM 适配层的基类
package com.comtop.eim.framework.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public abstract class DbHelperWraper {

	public DbHelperWraper(DbHelper helper) {
	}

	public abstract <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException;
}
