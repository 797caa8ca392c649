/*
 * Exercises MessagingHistroyListActivity, the list of sent group messages. store writes records
 * straight through MessagingDAO, then openHistroy launches the screen and waits until the adapter
 * holds the expected count or the empty view shows. Tests inspect rows built by the adapter; tap
 * links, thumbnails and voice rows; long-press to delete; clear everything through the header
 * button; pull down to load more; and answer the host person picker through EventBus. Checks that
 * depend on loading or image decoding go through waitUntil rather than asserting right after the
 * action.
 */
package com.evtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.util.FileUtils;
import com.evtavia.activity.MessagingChatActivity;
import com.evtavia.activity.MessagingHistroyListActivity;
import com.evtavia.dao.MessagingDAO;
import com.evtavia.model.MessagingVO;
import com.evtavia.view.ViewLargePictureActivity;
import com.stay.pull.lib.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class HistroyTest extends AppTest {

	MessagingHistroyListActivity histroy;
	PullToRefreshListView pullList;
	ListView list;

	static MessagingVO record(String id, String type, long time) {
		MessagingVO vo = new MessagingVO();
		vo.setId(id);
		vo.setType(type);
		vo.setUserIds("u002,u003");
		vo.setUserNames("王芳,李娜");
		vo.setCreateDate(time + "");
		// The md5 is set to the id, so the thumbnail and voice files written under the keys p and
		// v belong to those records.
		vo.setMd5(id);
		vo.setContent("");
		return vo;
	}

	/** 应用存下的记录: count 条文字; 再加一张图片和一段 30 秒的语音(最新) */
	void store(int count, boolean media) throws Exception {
		// The messaging database is registered at version 1 before the DAO opens it.
		DbFactory.registerDatabase("messaging", "1");
		MessagingDAO dao = new MessagingDAO(RuntimeEnvironment.getApplication());
		for (int i = 0; i < count; i++) {
			// Text records are one second apart so their order is fixed. Each content has a link
			// tag and one emotion token.
			MessagingVO text = record("t" + i, "0", 1700000000000L + i * 1000);
			text.setContent("看[a href=http://example.com/a text=公告]第" + i + "条[微笑]");
			dao.insert(text);
		}
		if (media) {
			Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xff3366cc);
			// Parent directories are created first because the file paths may not exist yet in a
			// fresh test.
			new java.io.File(FileUtils.getThumbFilePath("p")).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(FileUtils.getThumbFilePath("p"));
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			dao.insert(record("p", "1", 1700000100000L));

			new java.io.File(FileUtils.getVoiceFilePath("v")).getParentFile().mkdirs();
			RandomAccessFile voice = new RandomAccessFile(FileUtils.getVoiceFilePath("v"), "rw");
			// A zero-filled voice file of 30080 bytes; the record's duration is set separately to
			// 30.
			voice.setLength(80 + 30000);
			voice.close();
			MessagingVO vo = record("v", "2", 1700000200000L);
			vo.setDuration("30");
			dao.insert(vo);
		}
	}

	void openHistroy(final int expected) throws Exception {
		histroy = start(MessagingHistroyListActivity.class, null);
		pullList = (PullToRefreshListView) histroy.findViewById(R.id.mess_histroy_listview);
		list = pullList.getRefreshableView();
		// For 0 the empty view is awaited instead of an adapter count.
		waitUntil("列表有 " + expected + " 条", () -> expected == 0
				? histroy.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE
				: list.getAdapter().getCount() == expected);
	}

	View row(int position) {
		// ListView only holds views for visible rows. Scrolling the row into view and idling the
		// looper makes it a child, at index position minus the first visible position.
		list.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	String rowText(int position, int id) {
		// Builds a fresh row view from the adapter without recycling, independent of what the list
		// currently shows.
		return text(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	/** 任务 2: 最新一页由旧到新, 链接可点, 表情是图, 图片有缩略图, 语音显示时长 */
	@Test
	public void showsNewestPageOldestToNewest() throws Exception {
		// Two texts plus the picture and the voice make 4 records, exactly one page.
		store(2, true);
		openHistroy(4);
		assertEquals(View.GONE, histroy.findViewById(R.id.rl_empty).getVisibility());
		// Rows run oldest first: t0 at the top and the newest record, v, at the bottom.
		assertEquals("t0", ((MessagingVO) list.getAdapter().getItem(0)).getId());
		assertEquals("v", ((MessagingVO) list.getAdapter().getItem(3)).getId());
		assertEquals("2位收信人", rowText(0, R.id.tv_mess_histroy_item_title));
		assertEquals("王芳,李娜", rowText(0, R.id.tv_mess_histroy_item_names));
		assertTrue(rowText(0, R.id.tv_mess_histroy_item_sendtime).startsWith("2023-11-1"));

		TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_mess_histroy_item_content);
		Spanned body = (Spanned) content.getText();
		// The link tag shows only its text and the emotion token keeps its bracketed text, drawn
		// with an ImageSpan over it.
		assertEquals("看公告第0条[微笑]", body.toString());
		ClickableSpan[] links = body.getSpans(0, body.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// The link starts at offset 1, right after the first character.
		assertEquals(1, body.getSpanStart(links[0]));
		links[0].onClick(content);
		// Clicking the link starts a view intent whose data is the link target.
		assertEquals("http://example.com/a", shadowOf(histroy).getNextStartedActivity().getDataString());
		assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);

		// The picture is row 2 and must be on screen for the thumbnail to load into it.
		final ImageView thumb = (ImageView) row(2).findViewById(R.id.img_mess_histroy_item_conver);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		waitUntil("缩略图显示", () -> thumb.getDrawable() != null);
		assertEquals("30", rowText(3, R.id.tv_mess_histroy_item_voice_length));
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.rl_mess_histroy_item_vic).getVisibility());
	}

	/**
	 * Drags from y 10 down to 300 in moves of 40 (20, 60, ..., 300), then releases at 300.
	 */
	void pullDown() {
		long t = System.currentTimeMillis();
		pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 300; y += 40) {
			pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** 任务 3: 在顶部下拉, 多加载 4 条 */
	@Test
	public void pullDownLoadsNextPage() throws Exception {
		store(10, false);
		openHistroy(4);
		// The list is scrolled to the top first; the pull is only meant to work there.
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pullDown();
		assertTrue(pullList.isRefreshing());
		// Page 2 holds the 8 newest of t0 to t9, so after sorting the oldest row is t2.
		waitUntil("第二页", () -> list.getAdapter().getCount() == 8 && !pullList.isRefreshing());
		assertEquals("t2", ((MessagingVO) list.getAdapter().getItem(0)).getId());
	}

	/** 任务 4: 长按一行, 删除 */
	@Test
	public void longPressDeletesRecord() throws Exception {
		store(2, false);
		openHistroy(2);
		View first = row(0);
		first.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		// The first and only checked menu item is delete, applied to row 0, so t1 is left.
		shadowOf(menu).clickOnItem(0);
		waitUntil("删掉一条", () -> list.getAdapter().getCount() == 1);
		assertEquals("t1", ((MessagingVO) list.getAdapter().getItem(0)).getId());
	}

	/** 任务 5: 右上按钮确认后清空; 取消则保留 */
	@Test
	public void rightButtonClearsAllAfterConfirm() throws Exception {
		store(3, false);
		openHistroy(3);
		headChild(histroy, R.id.mess_head, 2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, and the database still has all 3 records.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, new MessagingDAO(histroy).getHistroyList(1).size());

		headChild(histroy, R.id.mess_head, 2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("清空", () -> list.getAdapter().getCount() == 0);
		// After clearing, the list is hidden and the empty view is shown.
		assertEquals(View.GONE, pullList.getVisibility());
		assertEquals(View.VISIBLE, histroy.findViewById(R.id.rl_empty).getVisibility());
		assertEquals(0, new MessagingDAO(histroy).getHistroyList(1).size());
	}

	/**
	 * Same as ChatTest.post, with the type fixed to the person picker result.
	 */
	static void answerPicker(String ids) {
		BaseEvent answer = new BaseEvent();
		answer.setType(EventType.PERSONSELECT_RESULT);
		answer.setResult(ids);
		EventBus.getDefault().post(answer);
	}

	/** 任务 6: 底栏打开宿主的选人界面, 选好后打开群发界面; 空的回答什么也不打开 */
	@Test
	public void bottomBarPicksPeopleThenComposes() throws Exception {
		openHistroy(0);
		histroy.findViewById(R.id.mess_histroy_bottom).performClick();
		Intent picker = shadowOf(histroy).getNextStartedActivity();
		// The picker belongs to the host package and gets the signed-in user u001 as preselected.
		assertEquals("com.comtop.eim", picker.getComponent().getPackageName());
		assertEquals("com.comtop.eimcloud.personselect.PersonSelectActivity", picker.getComponent().getClassName());
		assertEquals("u001", picker.getStringExtra("selectedids"));

		// A whitespace-only answer must start no screen.
		answerPicker(" ");
		assertNull(shadowOf(histroy).getNextStartedActivity());
		answerPicker("u002,u003");
		MessagingChatActivity chat = startNext(histroy, MessagingChatActivity.class);
		assertEquals("王芳,李娜", text(chat.findViewById(R.id.tv_mess_users)));
	}

	/** 任务 7: 重发按钮带着这一行的收信人打开群发界面 */
	@Test
	public void resendOpensComposeWithRowRecipients() throws Exception {
		store(1, false);
		openHistroy(1);
		row(0).findViewById(R.id.btn_mess_histroy_item_resend).performClick();
		Intent compose = shadowOf(histroy).getNextStartedActivity();
		assertEquals(MessagingChatActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("u002,u003", compose.getStringExtra("ids"));
	}

	/** 任务 8: 点缩略图看大图, 点大图关闭 */
	@Test
	public void thumbnailOpensLargePicture() throws Exception {
		// No texts: row 0 is the picture and row 1 the voice.
		store(0, true);
		openHistroy(2);
		row(0).findViewById(R.id.img_mess_histroy_item_conver).performClick();
		final ViewLargePictureActivity viewer = startNext(histroy, ViewLargePictureActivity.class);
		final ImageView photo = (ImageView) viewer.findViewById(R.id.imageView);
		waitUntil("大图显示", () -> photo.getDrawable() != null);
		// The width of 40 matches the bitmap written in store, so the viewer shows the source
		// picture's width.
		assertEquals(40, photo.getDrawable().getIntrinsicWidth());
		photo.performClick();
		assertTrue(viewer.isFinishing());
	}

	/** 任务 9: 点语音播放(动画), 播放中再点停止 */
	@Test
	public void voiceRowPlaysAndSecondTapStops() throws Exception {
		store(0, true);
		openHistroy(2);
		final ImageView animation = (ImageView) row(1).findViewById(R.id.iv_animation);
		// Item clicks on the voice row toggle playback, shown by an AnimationDrawable in the row's
		// image.
		list.performItemClick(row(1), 1, 0);
		waitUntil("播放动画", () -> animation.getDrawable() instanceof AnimationDrawable);
		long tap = System.currentTimeMillis();
		list.performItemClick(row(1), 1, 0);
		waitUntil("停止播放", () -> !(animation.getDrawable() instanceof AnimationDrawable));
		// Stopping within 5 s of a 30-second clip shows the second tap stopped it, not the end of
		// the audio.
		assertTrue(System.currentTimeMillis() - tap < 5000);
	}
}
