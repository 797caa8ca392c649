/*
 * Covers LoadingActivity at startup. With no signed-in user it must wait. Once a user is present
 * it must create the storage folders and hand over to the empty history screen. When the database
 * cannot be opened it must show a toast and finish without starting anything.
 */
package com.evtavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.util.FileUtils;
import com.evtavia.activity.LoadingActivity;
import com.evtavia.activity.MessagingHistroyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	/** 任务 1: 新装的应用等到用户登录, 建好目录, 进入空的群发历史 */
	@Test
	public void startWaitsForUserThenOpensEmptyHistory() throws Exception {
		// Clearing the property stands for no signed-in user; signIn sets it again before the next
		// test.
		System.clearProperty("eim.userId");
		final LoadingActivity loading = start(LoadingActivity.class, null);
		// After 200 ms and a looper pass, nothing may have been started yet.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());

		// The user appears while the loading screen is already open, and it must go on without
		// being reopened.
		System.setProperty("eim.userId", "u001");
		waitUntil("启动页打开下一个界面", () -> shadowOf(loading).peekNextStartedActivity() != null);
		assertEquals(true, loading.isFinishing());
		// The folder for voice files must exist after start.
		assertEquals(true, new File(FileUtils.getVoiceFilePath("")).getParentFile().isDirectory());
		assertEquals(true, FileUtils.getRootPath().contains("EimUI"));

		MessagingHistroyListActivity histroy = startNext(loading, MessagingHistroyListActivity.class);
		final View empty = histroy.findViewById(R.id.rl_empty);
		waitUntil("空列表", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals("群发助手", text(headChild(histroy, R.id.mess_head, 1)));
		assertEquals(View.GONE, histroy.findViewById(R.id.mess_histroy_listview).getVisibility());
	}

	/** 任务 1 的错误: 数据库打不开时提示并关闭启动页, 不停在启动页上 */
	@Test
	public void startFailureIsShown() throws Exception {
		DbFactory.registerDatabase("messaging", "1");
		// A directory at the database file's path makes opening the database fail.
		RuntimeEnvironment.getApplication().getDatabasePath("messaging").mkdirs();
		final LoadingActivity loading = start(LoadingActivity.class, null);
		waitUntil("启动页关闭", () -> loading.isFinishing());
		assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
		// Peek leaves the queue as it is; an empty queue means no next screen was started.
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());
	}
}
