/*
 * Shared base for the Robolectric screen tests. Before each test it makes sure an EimServer is
 * running and points the eim.server and eim.userId system properties at it. start and startNext
 * build activities through their whole lifecycle and record their controllers, and after each test
 * every recorded controller is paused, stopped and destroyed. waitUntil runs the main looper until
 * a condition holds, which lets tests wait for background work to reach the UI.
 */
package com.evtavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comtop.eim.server.EimServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 测试的宿主部分: 登录的用户、服务器替身, 以及打开的界面
 */
public abstract class AppTest {

	/**
	 * Static, and started only while still null, so later tests reuse the same server and its
	 * inboxes keep messages from earlier tests.
	 */
	protected static EimServer server;

	/**
	 * Controllers opened by start, in opening order. JUnit creates a new test instance for each
	 * test, so each test starts with an empty list.
	 */
	List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void signIn() throws Exception {
		if (server == null) {
			server = EimServer.start();
		}
		// Both properties are set again for every test, because single tests redirect eim.server
		// or clear eim.userId.
		System.setProperty("eim.server", server.getBaseUrl());
		System.setProperty("eim.userId", "u001");
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : controllers) {
			controller.pause().stop().destroy();
		}
	}

	/** 像系统一样打开界面 */
	protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
		// setup() carries the activity through create, start, resume and visible, as if the system
		// launched it.
		ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** 打开上一个界面启动的界面 */
	protected <T extends Activity> T startNext(Activity from, Class<T> clazz) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be taken once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !clazz.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("没有启动 " + clazz.getSimpleName() + ": " + intent);
		}
		return start(clazz, intent);
	}

	/** 让主线程处理消息, 直到条件成立, 最多 10 秒 */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, 10000 ms from now. The condition is checked after each
		// looper pass and before the timeout check.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时: " + what);
			}
			// The short sleep gives background threads time to post work before the next idle
			// pass.
			Thread.sleep(10);
		}
	}

	/** 标题栏: 0 返回, 1 标题, 2 右边按钮 */
	protected static View headChild(Activity activity, int headId, int index) {
		return ((ViewGroup) activity.findViewById(headId)).getChildAt(index);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
