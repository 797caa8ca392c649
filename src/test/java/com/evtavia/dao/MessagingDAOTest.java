package com.evtavia.dao;

import static org.junit.Assert.assertEquals;

import com.comtop.eim.framework.db.DbFactory;
import com.evtavia.model.MessagingVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingDAOTest {

	static MessagingVO record(String id, long time) {
		MessagingVO vo = new MessagingVO();
		vo.setId(id);
		vo.setType("0");
		vo.setContent("第" + id + "条");
		vo.setUserIds("u001");
		vo.setCreateDate(time + "");
		return vo;
	}

	/** 每页 4 条, 取最新的几页; 排序后由旧到新; 清空后没有记录 */
	@Test
	public void pagesNewestFirstAndSortsOldestFirst() {
		DbFactory.registerDatabase("messaging", "1");
		MessagingDAO dao = new MessagingDAO(RuntimeEnvironment.getApplication());
		long[] times = { 1500, 5000, 1000, 7000, 3000, 6000, 2000, 4000, 8000, 10000 };
		for (int i = 0; i < times.length; i++) {
			dao.insert(record("r" + i, 1700000000000L + times[i]));
		}

		List<MessagingVO> page1 = dao.getHistroyList(1);
		assertEquals(4, page1.size());
		Collections.sort(page1);
		assertEquals("r5", page1.get(0).getId());
		assertEquals("r9", page1.get(3).getId());

		List<MessagingVO> page2 = dao.getHistroyList(2);
		assertEquals(8, page2.size());
		Collections.sort(page2);
		assertEquals("r6", page2.get(0).getId());
		assertEquals("r9", page2.get(7).getId());

		assertEquals(10, dao.getHistroyList(3).size());

		dao.delteAll();
		assertEquals(0, dao.getHistroyList(1).size());
	}
}
