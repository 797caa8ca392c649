/*
 * Drives MessagingChatActivity end to end against the local EimServer. Each test opens the screen
 * with an ids extra of comma-separated recipient ids, enters or picks content and presses the real
 * buttons. It then checks each recipient's server inbox, what MessagingDAO stored and which toasts
 * appeared. Results from host screens such as the person and picture pickers are simulated by
 * posting BaseEvent objects to the default EventBus, and a successful send finishes the screen, so
 * most tests wait for isFinishing before reading the server.
 */
package com.evtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.util.AppConfig;
import com.comtop.eim.server.EimServer;
import com.evtavia.activity.MainActivity;
import com.evtavia.activity.MessagingChatActivity;
import com.evtavia.activity.MessagingHistroyListActivity;
import com.evtavia.dao.MessagingDAO;
import com.evtavia.model.MessagingVO;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

	/**
	 * Both fields are replaced by each openChat, so a test that opens several screens only keeps
	 * the latest one.
	 */
	MessagingChatActivity chat;
	EditText input;

	void openChat(String ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingChatActivity.class);
		intent.putExtra("ids", ids);
		chat = start(MessagingChatActivity.class, intent);
		// The text box is looked up once per screen; send and the emotion checks work through this
		// reference.
		input = (EditText) chat.findViewById(R.id.et_mess_sendmessage);
	}

	void send(String text) {
		input.setText(text);
		chat.findViewById(R.id.btn_mess_send).performClick();
	}

	void waitToast(final String text) throws Exception {
		// Only the latest toast is compared, so this also passes at once when that toast already
		// shows the text.
		waitUntil("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	List<MessagingVO> stored() {
		// Page 1 holds the newest 4 records, so get(0) is the newest only while the table has few
		// rows.
		return new MessagingDAO(chat).getHistroyList(1);
	}

	/**
	 * Builds the same event type and result string a host picker sends back, so the open screen
	 * handles it like a real answer.
	 */
	static void post(EventType type, String result) {
		BaseEvent event = new BaseEvent();
		event.setType(type);
		event.setResult(result);
		EventBus.getDefault().post(event);
	}

	/** 任务 11: 显示收信人的名字(不认识的编号略去); 点名字重新选人 */
	@Test
	public void showsNamesAndRepicksPeople() throws Exception {
		// u999 is unknown to the app, so it is left out of the names while the picker still
		// receives all three ids as preselected.
		openChat("u002,u999,u003");
		assertEquals("王芳,李娜", text(chat.findViewById(R.id.tv_mess_users)));
		chat.findViewById(R.id.ly_mess_users).performClick();
		Intent picker = shadowOf(chat).getNextStartedActivity();
		assertEquals("com.comtop.eimcloud.personselect.PersonSelectActivity", picker.getComponent().getClassName());
		assertEquals("u002,u999,u003", picker.getStringExtra("cancelableselectedids"));

		// The picker answer replaces the recipients rather than adding to them: the label then
		// shows one name and u002 must not get the new text.
		post(EventType.PERSONSELECT_RESULT, "u004");
		assertEquals("刘洋", text(chat.findViewById(R.id.tv_mess_users)));
		send("换人了");
		waitUntil("发送完", () -> chat.isFinishing());
		assertEquals("换人了", server.getInbox("u004").get(0).get("content"));
		// The shared server may already hold mail for u002 from other tests, so only its first
		// message is checked against this text.
		assertTrue(server.getInbox("u002").isEmpty() || !"换人了".equals(server.getInbox("u002").get(0).get("content")));
	}

	/** 任务 12: 发文字, 服务器投递给每人, 记录保存, 宿主会话列表有插件的一条, 提示后关闭 */
	@Test
	public void sendsTextAndStoresIt() throws Exception {
		openChat("u002,u003");
		// An empty text shows no toast at all, which is why the latest toast is still null.
		send("");
		assertNull(ShadowToast.getTextOfLatestToast());
		send("明天九点开会");
		waitUntil("发送完", () -> chat.isFinishing());
		// The success toast counts recipients, here 2.
		waitToast("已发送给2人");
		for (String id : new String[] { "u002", "u003" }) {
			// The last message of each inbox is taken because the server is shared across tests.
			Map<String, String> got = server.getInbox(id).get(server.getInbox(id).size() - 1);
			assertEquals("0", got.get("type"));
			assertEquals("u002,u003", got.get("toIds"));
			assertEquals("明天九点开会", got.get("content"));
		}
		assertEquals("明天九点开会", stored().get(0).getContent());
		assertEquals("王芳,李娜", stored().get(0).getUserNames());
		// The host conversation entry is stored as name|msgType|content under conversation_ plus
		// the package name, with type 0 for text.
		assertEquals("群发助手|0|明天九点开会", AppConfig.getAppSetting("conversation_com.evtavia", null));
	}

	/** 任务 12 的错误: 800 毫秒内再发被拒; 服务器拒绝时提示且不保存; 连不上时提示网络 */
	@Test
	public void sendErrorsKeepScreen() throws Exception {
		openChat("u005");
		send("第一条");
		// The second send follows within 800 ms, so it is refused with the slow-down toast while
		// the first one goes through.
		send("第二条");
		assertEquals("消息正在发送，发送慢一点哦！", ShadowToast.getTextOfLatestToast());
		waitUntil("发送完", () -> chat.isFinishing());

		// With no recipients the screen stays open and nothing is stored; the single stored record
		// is the first message of this test.
		openChat("");
		send("没有收信人");
		waitToast("收信人不能为空");
		assertFalse(chat.isFinishing());
		assertEquals(1, stored().size());

		// Starting and at once stopping a second server yields a base URL nothing listens on, so
		// the send fails with a connection error.
		EimServer gone = EimServer.start();
		System.setProperty("eim.server", gone.getBaseUrl());
		gone.stop();
		openChat("u005");
		send("断网了");
		waitToast("发送失败,请检查你的网络");
		assertFalse(chat.isFinishing());
		assertEquals(1, stored().size());
	}

	/** 任务 13: 表情插入 [名字], 删除键整个删掉, 动画表情立即发出 */
	@Test
	public void emotionsInsertDeleteAndSend() throws Exception {
		openChat("u002");
		chat.findViewById(R.id.btn_mess_more).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gd_mess_more_panel);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Item 0 of the more panel opens the emotion panel.
		more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
		ViewGroup panel = (ViewGroup) chat.findViewById(R.id.mess_emotion);
		assertEquals(View.VISIBLE, panel.getVisibility());

		input.setText("好的");
		// The cursor sits at offset 2, the end of the two-character text, so the emotion is
		// appended there.
		input.setSelection(2);
		panel.getChildAt(0).performClick();
		assertEquals("好的[微笑]", input.getText().toString());
		// Child 8 acts as a delete key and removes the whole bracketed token, not one character.
		panel.getChildAt(8).performClick();
		assertEquals("好的", input.getText().toString());
		panel.getChildAt(1).performClick();
		// The hardware delete key also removes a whole emotion token.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("好的", input.getText().toString());

		// Child 9 is an animated emotion. It is sent at once, with its gif path in brackets as
		// content, without pressing send.
		panel.getChildAt(9).performClick();
		waitUntil("发送完", () -> chat.isFinishing());
		List<Map<String, String>> inbox = server.getInbox("u002");
		assertEquals("[/emotion/gif/haha.gif]", inbox.get(inbox.size() - 1).get("content"));
	}

	void choosePicture() {
		chat.findViewById(R.id.btn_mess_more).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gd_mess_more_panel);
		// Item 1 of the more panel opens the picture picker.
		more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
	}

	/** 任务 14: 选图后上传再以类型 1 发出; 服务器能按 fid 取回; 上传失败时提示 */
	@Test
	public void sendsPicture() throws Exception {
		openChat("u003");
		choosePicture();
		Intent picker = shadowOf(chat).getNextStartedActivity();
		assertEquals("com.comtop.eimcloud.chat.PictureSelectActivity", picker.getComponent().getClassName());

		// A zero-length file makes the upload fail, and the screen stays open for the next pick.
		File empty = new File(chat.getCacheDir(), "empty.png");
		empty.createNewFile();
		post(EventType.SELECT_PIC_RESULT, empty.getPath());
		waitToast("上传失败");

		File picture = picture(8);
		post(EventType.SELECT_PIC_RESULT, picture.getPath());
		waitUntil("发送完", () -> chat.isFinishing());
		List<Map<String, String>> inbox = server.getInbox("u003");
		Map<String, String> got = inbox.get(inbox.size() - 1);
		assertEquals("1", got.get("type"));
		// The md5 stored locally must equal the one the server received.
		assertEquals(stored().get(0).getMd5(), got.get("md5"));
		InputStream view = new URL(server.getBaseUrl() + "/api/fs/view/" + got.get("fid")).openStream();
		// The buffer is one byte longer than the file, so reading stops only at the end of the
		// stream; n equal to the file length shows the server returned exactly the uploaded bytes.
		byte[] bytes = new byte[(int) picture.length() + 1];
		int n = 0;
		for (int r; (r = view.read(bytes, n, bytes.length - n)) > 0; n += r) {
		}
		view.close();
		assertEquals(picture.length(), n);

		// 一次选三张, 一张是传得慢的大照片: 每张都发出; 都交给发送后界面才关闭, 关闭的界面不再收事件
		chat.unRegisterEvent();
		openChat("u004");
		final int before = server.getInbox("u004").size();
		File big = new File(chat.getCacheDir(), "big.jpg");
		FileOutputStream out = new FileOutputStream(big);
		// 8 << 20 is 8,388,608 bytes, much larger than the small PNGs, so its upload takes
		// longest.
		out.write(new byte[8 << 20]);
		out.close();
		// Several picked files arrive as one result with their paths joined by commas.
		post(EventType.SELECT_PIC_RESULT, picture(9).getPath() + "," + picture(10).getPath() + "," + big.getPath());
		waitUntil("发送完", () -> chat.isFinishing());
		chat.unRegisterEvent();
		// The screen closes before all uploads finish; the inbox growing by exactly 3 shows each
		// picture was still delivered.
		waitUntil("三张都发出", () -> server.getInbox("u004").size() == before + 3);
	}

	File picture(int size) throws Exception {
		// The size also names the file, so pictures of different sizes never overwrite each other
		// in the cache directory.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		File picture = new File(chat.getCacheDir(), "photo" + size + ".png");
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture;
	}

	MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 10, 2000, 0);
	}

	/** 任务 15: 按住说话录音, 松开后发出语音及其时长; 不到 1 秒不发; 2 秒内再按提示说话太快 */
	@Test
	public void holdToTalkSendsVoice() throws Exception {
		openChat("u001");
		chat.findViewById(R.id.btn_mess_voice).performClick();
		// Voice mode hides the text input bar, and the keyboard button brings it back.
		assertEquals(View.GONE, chat.findViewById(R.id.rl_mess_bottom).getVisibility());
		chat.findViewById(R.id.btn_mess_keyboad).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_mess_bottom).getVisibility());
		chat.findViewById(R.id.btn_mess_voice).performClick();
		View press = chat.findViewById(R.id.btn_mess_pressVoice);
		assertEquals(View.VISIBLE, press.getVisibility());

		press.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Release goes to the activity, not the button. This first press is far under 1 second, so
		// nothing is sent.
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		press.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// The second press comes within 2 seconds of the first, so it only shows the
		// speaking-too-fast toast.
		assertEquals(chat.getString(R.string.msg_voice_speekfast), ShadowToast.getTextOfLatestToast());
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(server.getInbox("u001").isEmpty());

		// 2100 ms puts the next press safely outside the 2-second window.
		final long pressed = System.currentTimeMillis() + 2100;
		waitUntil("2 秒之后", () -> System.currentTimeMillis() > pressed);
		press.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		final long start = System.currentTimeMillis();
		waitUntil("录了 1.5 秒", () -> System.currentTimeMillis() - start > 1500);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.input_mess_voice_panel).getVisibility());
		// The remaining-seconds label must have started counting down while recording.
		waitUntil("倒计时", () -> "还剩59秒".equals(text(chat.findViewById(R.id.mess_rest_seconds))));
		chat.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		waitUntil("发送完", () -> chat.isFinishing());
		Map<String, String> got = server.getInbox("u001").get(0);
		assertEquals("2", got.get("type"));
		// The recording lasted a bit over 1.5 s, and both the server and the stored record give
		// its duration as 2.
		assertEquals("2", got.get("duration"));
		assertEquals("2", stored().get(0).getDuration());
	}

	/** 任务 10: 主界面选人后打开群发(来自 main), 发送成功后打开群发历史 */
	@Test
	public void mainScreenComposesThenShowsHistroy() throws Exception {
		// A null intent opens the main screen as the launcher would.
		MainActivity main = start(MainActivity.class, null);
		assertEquals("群发助手", text(headChild(main, R.id.mess_head, 1)));
		main.findViewById(R.id.rl_beginSend).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals("com.comtop.eimcloud.personselect.PersonSelectActivity", picker.getComponent().getClassName());
		post(EventType.PERSONSELECT_RESULT, "u005");
		chat = startNext(main, MessagingChatActivity.class);
		// The formFlag extra marks that the chat came from the main screen; after a successful
		// send it then opens the history screen.
		assertEquals("main", chat.getIntent().getStringExtra("formFlag"));
		input = (EditText) chat.findViewById(R.id.et_mess_sendmessage);
		send("来自主界面");
		waitUntil("发送完", () -> chat.isFinishing());
		startNext(chat, MessagingHistroyListActivity.class);
	}
}
