/*
 * A runnable demo rather than an assertion test. It enters the history screen through
 * LoadingActivity as the app does at start, then prints the title and each row's time, title,
 * names and content to standard output. Server and user u001 come from AppTest.signIn.
 */
package com.evtavia;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.evtavia.activity.LoadingActivity;
import com.evtavia.activity.MessagingHistroyListActivity;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动应用: 宿主登录 u001, 服务器替身在本机, 从启动页进入群发历史并打印它显示的内容
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTest {

	@Test
	public void launch() throws Exception {
		System.out.println("eim.server=" + server.getBaseUrl() + " eim.userId=u001");
		final LoadingActivity loading = start(LoadingActivity.class, null);
		// peekNextStartedActivity leaves the intent in the queue, so startNext can still take it.
		waitUntil("启动页打开下一个界面", () -> shadowOf(loading).peekNextStartedActivity() != null);
		final MessagingHistroyListActivity histroy = startNext(loading, MessagingHistroyListActivity.class);
		final View empty = histroy.findViewById(R.id.rl_empty);
		final PullToRefreshListView pullList = (PullToRefreshListView) histroy.findViewById(R.id.mess_histroy_listview);
		final ListView list = pullList.getRefreshableView();
		// Stops at either outcome, since the rows shown depend on what the local database already
		// holds.
		waitUntil("列表加载完", () -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);

		System.out.println("标题: " + text(headChild(histroy, R.id.mess_head, 1)));
		if (empty.getVisibility() == View.VISIBLE) {
			System.out.println("(空) 还没有群发记录");
		}
		// getView with a null convertView builds every row, including rows not on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row.findViewById(R.id.tv_mess_histroy_item_sendtime)) + " "
					+ text(row.findViewById(R.id.tv_mess_histroy_item_title)) + " "
					+ text(row.findViewById(R.id.tv_mess_histroy_item_names)) + ": "
					+ text(row.findViewById(R.id.tv_mess_histroy_item_content)));
		}
	}
}
