/*
 * Data access for MessagingVO history records. The constructor swaps in the SQLite helper from
 * BaseDAOMessaging, so queries go to that database and not the base class's default. Reads return
 * newest-first rows and fall back to an empty list on error. Deletes clear the table.
 */
package com.evtavia.dao;

import android.content.Context;

import com.comtop.eim.framework.db.ormlitebase.dao.BaseDAO;
import com.comtop.eim.framework.util.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.evtavia.base.BaseDAOMessaging;
import com.evtavia.model.MessagingVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录DAO
 */
public class MessagingDAO extends BaseDAO<MessagingVO> {

	public MessagingDAO(Context context) {
		super(MessagingVO.class);
		BaseDAOMessaging baseDAO = new BaseDAOMessaging(context);
		this.dbHelper = baseDAO.getSqliteHelper();
	}
	
	/**
	 * 根据日期降序查询
	 * @param pageNum 页数
	 * @return
	 */
	public List<MessagingVO> getHistroyList(int pageNum) {
		List<MessagingVO> lstMessagingVO = new ArrayList<MessagingVO>();
		int startNum = 0;
		int pageSize = 4;
		
		if(pageNum > 1) {
			startNum = (pageNum - 1) * pageSize + 1; 
			// Page sizes add up: for pageNum 3 the limit becomes 3 × 4 = 12, so the query returns
			// up to the 12 newest rows. Page 1 keeps the limit at 4.
			pageSize = pageNum * pageSize;
		}
		
		try {
			QueryBuilder<MessagingVO, ?> query = this.getEntityDao().queryBuilder();
			query.orderBy("CREATE_DATE", false);
			query.limit(pageSize);
			lstMessagingVO = query.query();
		} catch(Exception e) {
			Log.e("MessagingDAO-getHistroyList", e.getMessage());
		}
		return lstMessagingVO;
	}

	public void delteAll() {
		try {
			Dao<MessagingVO, ?> dao = this.getEntityDao();
			DeleteBuilder<MessagingVO, ?> delBuilder = dao.deleteBuilder();
			// Every row with a non-null ID matches, so this clears the whole table. Errors are
			// only logged.
			delBuilder.where().isNotNull("ID");
			delBuilder.delete();
		} catch(Exception e) {
			Log.e("清空历史记录失败", e.getMessage());
		}
	}
}
