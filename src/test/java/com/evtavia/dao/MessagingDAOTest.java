/*
 * Tests MessagingDAO paging and schema upgrades. Records are inserted out of time order to show
 * that getHistroyList(n) returns the newest 4·n records, and Collections.sort then orders them
 * oldest first. The upgrade test swaps in a Resources subclass that serves the DB_VERSION_n
 * scripts from a static array, so scripts can change between runs. It checks that oldDbVersion
 * only moves past versions whose scripts fully succeed.
 */
package com.evtavia.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;

import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.util.AppConfig;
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
		// Newest to oldest: r9 10000, r8 8000, r3 7000, r5 6000, then r1, r7, r4, r6. So page 1
		// sorted runs r5 to r9 and page 2 starts at r6 (2000).
		long[] times = { 1500, 5000, 1000, 7000, 3000, 6000, 2000, 4000, 8000, 10000 };
		for (int i = 0; i < times.length; i++) {
			dao.insert(record("r" + i, 1700000000000L + times[i]));
		}

		List<MessagingVO> page1 = dao.getHistroyList(1);
		assertEquals(4, page1.size());
		// Relies on MessagingVO being Comparable, ordered by time ascending.
		Collections.sort(page1);
		assertEquals("r5", page1.get(0).getId());
		assertEquals("r9", page1.get(3).getId());

		List<MessagingVO> page2 = dao.getHistroyList(2);
		assertEquals(8, page2.size());
		Collections.sort(page2);
		assertEquals("r6", page2.get(0).getId());
		assertEquals("r9", page2.get(7).getId());

		// Page 3 would allow 12 records, but only the 10 stored come back.
		assertEquals(10, dao.getHistroyList(3).size());

		dao.delteAll();
		assertEquals(0, dao.getHistroyList(1).size());
	}

	/** 升级脚本 DB_VERSION_n, 按版本号给出 */
	static String[] scripts = new String[4];

	static Context withScripts() {
		final Resources real = RuntimeEnvironment.getApplication().getResources();
		final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			public int getIdentifier(String name, String defType, String defPackage) {
				// The version is the part after the last underscore, e.g. DB_VERSION_3 gives 3. A
				// null script returns 0, the not-found id.
				int version = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
				// Fake resource ids are 0x7f7f0000 plus the version.
				return scripts[version] == null ? 0 : 0x7f7f0000 + version;
			}

			public String getString(int id) {
				// Ids above the base map back to script text; any other id goes to the real
				// resources.
				return id > 0x7f7f0000 ? scripts[id - 0x7f7f0000] : real.getString(id);
			}
		};
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			public Resources getResources() {
				return resources;
			}
		};
	}

	static String columns() {
		Cursor cursor = DbFactory.getSqliteHelper("messaging").getDatabase().rawQuery("SELECT * FROM MESSAGING LIMIT 0", null);
		String names = String.join(",", cursor.getColumnNames());
		cursor.close();
		return names;
	}

	/** 从版本 1 升到 3: 每个版本的脚本依次执行; 脚本失败时整版不生效, 版本号不前进, 下次再执行 */
	@Test
	public void upgradesEachVersionAndRetriesAFailedOne() {
		DbFactory.registerDatabase("messaging", "3");
		// Target version 3; the stored old version defaults to 1.
		AppConfig.setAppSetting("dbVersion", "3");
		scripts[2] = "ALTER TABLE MESSAGING ADD COLUMN TITLE VARCHAR";
		// In the first run version 2 adds TITLE, but version 3 adds TITLE a second time, a
		// duplicate column. Version 3 therefore fails as a whole, READ is not kept, and
		// oldDbVersion stops at 2.
		scripts[3] = "ALTER TABLE MESSAGING ADD COLUMN READ VARCHAR;ALTER TABLE MESSAGING ADD COLUMN TITLE VARCHAR";
		// The constructor itself runs the pending upgrades.
		new MessagingDAO(withScripts());
		assertEquals("2", AppConfig.getAppSetting("oldDbVersion", "1"));
		assertEquals(true, columns().endsWith(",TITLE"));

		// The second run retries only version 3, now valid, so READ and SENDER follow TITLE and
		// the version reaches 3.
		scripts[3] = "ALTER TABLE MESSAGING ADD COLUMN READ VARCHAR;ALTER TABLE MESSAGING ADD COLUMN SENDER VARCHAR";
		new MessagingDAO(withScripts());
		assertEquals("3", AppConfig.getAppSetting("oldDbVersion", "1"));
		assertEquals(true, columns().endsWith(",TITLE,READ,SENDER"));
	}
}
