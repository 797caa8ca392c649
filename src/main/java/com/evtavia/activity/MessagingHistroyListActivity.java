/*
 * Shows the history of group-sent messages in a pull-to-refresh list, lets the user delete one
 * entry or clear all, start a new group message by picking recipients, and play voice entries with
 * an animated icon. List loading and clear-all run their DAO calls on worker threads, then post
 * back through the shared handler to update the adapter, the empty-state panel and the loading
 * dialog. Voice playback runs a SpeexPlayer on its own thread, which a second worker joins, while
 * flags such as isPlayingVoice, isStopPlayVoice and currentPlayingVoice coordinate stopping and
 * restarting across threads. onResume reloads the list and onPause interrupts a running playback.
 */
package com.evtavia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.plugin.PluginUtil;
import com.comtop.eim.framework.util.AppConfig;
import com.comtop.eim.framework.util.FileUtils;
import com.comtop.eim.framework.util.Log;
import com.comtop.eim.framework.util.SoundUtil;
import com.evtavia.util.UserConfig;
import com.comtop.eimcloud.base.BaseActivity;
import com.comtop.eimcloud.views.CustomDialog;
import com.comtop.eimcloud.views.HeadView;
import com.evtavia.R;
import com.evtavia.adapter.MessagHistroyAdapter;
import com.evtavia.dao.MessagingDAO;
import com.evtavia.model.MessagingVO;
import com.evtavia.util.Constant;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import comtop.ems.chat.voice.SpeexPlayer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 群发消息历史
 * 
 */
public class MessagingHistroyListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	PullToRefreshListView pullList; 
	
	RelativeLayout rl_bottom;
	
	/**
	 * Row holder of the voice item being animated, taken from the clicked row's tag and used by
	 * playAnimation and stopAnimationRunnable.
	 */
	MessagHistroyAdapter.HoldView holdView;
	MessagHistroyAdapter adapter;
	/**
	 * Replaced wholesale by each query on a worker thread and read on the UI thread; item clicks
	 * index it by list position.
	 */
	List<MessagingVO> lstData;
	// 下拉刷新分页
	int pageNum = 0;
	
	HeadView head;
	private CustomDialog progressDialog;
	
	/**
	 * Built on the main thread with its looper, so every runnable posted here touches views on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * True while the voice animation runs: set in playAnimation, cleared in stopAnimationRunnable,
	 * checked by item clicks and onPause.
	 */
	private boolean isPlaying = false;
	/**
	 * Set by the play worker before playVoice and cleared after it; play checks it to know a
	 * playback must be interrupted first.
	 */
	boolean isPlayingVoice;
	private boolean isPlayOver = false;
	
	private SpeexPlayer voicePlayer;
	Thread tPlay;
	private boolean stopPlayNextVoice;
	/**
	 * Cleared at the start of each play and set by stopBackGroundThreads, so a worker ended by
	 * interruption leaves isPlayingVoice alone.
	 */
	private boolean isStopPlayVoice;
	private long stopPlayTick = 0;// 播放声音tick
	/**
	 * Message last started by playVoice; play compares against it so tapping the playing item
	 * again only stops it.
	 */
	MessagingVO currentPlayingVoice;
	
	RelativeLayout rl_empty;
	
	/**
	 * True between onResume and onStop; playVoice does nothing while it is false.
	 */
	protected boolean isVisible = false;
	/**
	 * Lets onEvent act on only one person-select result per tap of the bottom bar.
	 */
	public boolean isSelectedFirst = true;
	/**
	 * Makes queryList scroll to the end on the first non-empty load after each onResume.
	 */
	public boolean isFirst=true;
	
	int voiceMode;// 0 为自行播放语音文件，其他值交由 SoundUtil 处理
	
	/**
	 * Registers the database named in resources and records its version before any DAO use;
	 * registerEvent subscribes onEvent. Loading itself is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histroy);
		
		String dbName=getResources().getString(R.string.db_name);
		String dbVersion=getResources().getString(R.string.db_version);
		DbFactory.registerDatabase(dbName, dbVersion);  //注册数据库
    	AppConfig.setAppSetting(Constant.DB_VERSION, dbVersion);
		
    	registerEvent();
    	initView();
    	pageNum = 0;
	}
	
	public void initView() {
		head = (HeadView) findViewById(R.id.mess_head);
		head.setHeadParams(5, this);
		head.setOnHeadClick(this);

		rl_bottom = (RelativeLayout) findViewById(R.id.mess_histroy_bottom);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		
		rl_bottom.setOnClickListener(this);
		
		pullList = (PullToRefreshListView) findViewById(R.id.mess_histroy_listview);
		pullList.setOnRefreshListener(refreshListener);
		mListView = pullList.getRefreshableView();
		mListView.setOnCreateContextMenuListener(createMenu);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onPause can hand the same message back to play.
				selectVO = lstData.get(position);
				// Only voice items react; a running animation is stopped first and play itself
				// handles interrupting the current playback.
				if(Constant.TYPE_MESSAGE_VIC.equals(selectVO.getType())){//语音消息，播放动画
					if (!isPlaying) {
						holdView = (MessagHistroyAdapter.HoldView) view.getTag();
						 play(selectVO,holdView);
					} else {
						stopAnimation();
						holdView = (MessagHistroyAdapter.HoldView) view.getTag();
						play(selectVO,holdView);
					}
				}
			}
		});
		
		// The adapter starts with this empty list; later loads pass replacement lists through
		// setData.
		lstData = new ArrayList<MessagingVO>();
		adapter = new MessagHistroyAdapter(this,lstData);
		mListView.setAdapter(adapter);
	}
	MessagingVO selectVO;
	/**
	 * 上下文菜单
	 */
	private View.OnCreateContextMenuListener createMenu = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("操作");
			menu.add(0, 0, 0, "删除");
		}
		
	};
	
	/**
	 * The menu has a single delete entry, so the item id is not checked. The delete runs on the UI
	 * thread; on SQLException it is logged and the list is not reloaded.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		MessagingVO mesVO = adapter.getItem(position);
		MessagingDAO dao = new MessagingDAO(this);
		try {
			dao.deleteById(mesVO.getId());
			queryList();
		} catch (SQLException e) {
			Log.e("删除群发历史失败", e.getMessage());
		}
		
		return true;
	}
	
	public void initCenterTv(TextView cTv) {
		cTv.setText("群发助手");
	}
	
	public void initRightIBtn(ImageButton ibtn){
		Drawable d = getResources().getDrawable(R.drawable.selector_delete);
		ibtn.setImageDrawable(d);
	}
	
	
	@Override
	public void OnLeftBtnClick(View v) {
		super.OnLeftBtnClick(v);
		finish();
	}
	
	
	/**
	 * The header's right button clears the whole history, but only after the confirm dialog.
	 */
	@Override
	public void OnRightIBtnClick(View v) {
		super.OnRightIBtnClick(v);
		deleteConfirm();
	}
	
	/**
	 * Posted through the handler so worker threads may call it; the dialog is created once and
	 * reused, and the text is set after showing.
	 */
	public void showDialog(final String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new CustomDialog(
							MessagingHistroyListActivity.this);
				}

				progressDialog.show();
				progressDialog.setLoadingText(message);
			}
		});
	}
	
	/**
	 * Posted as well; dismisses only when showing, so repeated calls do nothing.
	 */
	public void dimssDialog(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 查询数据
	 */
	public void queryList(){
		showDialog("正在加载");
		new Thread() {
    		public void run() {
    			MessagingDAO dao = new MessagingDAO(MessagingHistroyListActivity.this);
    			// Requests page pageNum + 1; pageNum is not reset here, so each call asks for the
    			// page after the last non-empty one.
    			lstData = dao.getHistroyList(pageNum + 1);
    			
    			handler.post(new Runnable() {
    				public void run() {
    					// Ends the pull spinner when the load came from a pull gesture.
    					if (pullList.isRefreshing()) {
    						pullList.onRefreshComplete();
    					}

    					// A null result is treated as empty so the empty-state panel shows.
    					if (lstData == null) {
    						lstData = new ArrayList<MessagingVO>();
    					}
    					if (lstData.size() > 0) {
    						pullList.setVisibility(View.VISIBLE);
    						rl_empty.setVisibility(View.GONE);
    						// Orders rows by MessagingVO's natural ordering before the adapter
    						// sees them.
    						Collections.sort(lstData);
    						adapter.setData(lstData);
							adapter.notifyDataSetChanged();
							 if(isFirst){
								 // Jumps toward the last row on the first load only.
								 mListView.setSelection(lstData.size());
								 isFirst=false;
							 	}
							dimssDialog();
    						// Advances only after a non-empty page: the first load fetches page 1
    						// and sets pageNum to 1, the next pull fetches page 2. An empty result
    						// leaves pageNum unchanged.
    						pageNum++;
    					} else {
    						pullList.setVisibility(View.GONE);
    						rl_empty.setVisibility(View.VISIBLE);
    						dimssDialog();
    					}
    				}
    			});
    		}
		}.start();
	}
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
    	@Override
    	public void onRefresh() {  
    		queryList();
    	}
    };
	
    /**
	 * 返回主界面
	 */
	public void toFirstPage() {
		Intent main = new Intent();
		main.setClass(this, MainActivity.class);
		startActivity(main);
		finish();
	}

    public void deleteConfirm() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("清空将删除所有群发记录,是否继续?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteAll();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();

		dialog.show();

	}
    
    public void deleteAll() {
		showDialog("正在删除");
		new Thread() {
    		public void run() {
    			
    			MessagingDAO dao = new MessagingDAO(MessagingHistroyListActivity.this);
    			dao.delteAll();
    			// Restarts paging so the reload asks for page 1.
    			pageNum = 0;
    			lstData = dao.getHistroyList(pageNum + 1);
    			
    			handler.post(new Runnable() {
    				public void run() {
    					if (pullList.isRefreshing()) {
    						pullList.onRefreshComplete();
    					}

    					if (lstData == null) {
    						lstData = new ArrayList<MessagingVO>();
    					}
    					if (lstData.size() > 0) {
    						pullList.setVisibility(View.VISIBLE);
    						rl_empty.setVisibility(View.GONE);
    					} else {
    						pullList.setVisibility(View.GONE);
    						rl_empty.setVisibility(View.VISIBLE);
    					}
    						// Unlike queryList, the adapter is updated and pageNum advanced even
    						// when the result is empty, which clears the rows shown.
    						Collections.sort(lstData);
    						adapter.setData(lstData);
							adapter.notifyDataSetChanged();
							dimssDialog();
    						pageNum++;
    				}
    			});
    		}
		}.start();
	}
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Pairs with registerEvent in onCreate.
    	unRegisterEvent();
    }
    
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	
    	case R.id.mess_histroy_bottom:
    		// Re-arms onEvent so the next person-select result opens the chat.
    		isSelectedFirst=true;
			selectPerson();
    		break;
    	}
    }
    
    public void selectPerson(){
		Bundle bundle = new Bundle();
		bundle.putString("selectedids", EimCloud.getUserId());
		PluginUtil.startPlugin(this, "com.comtop.eim", 
				"com.comtop.eimcloud.personselect.PersonSelectActivity", bundle);
    }
    
    public void onEvent(Object event) {
    	super.onEvent(event);
    	// Assumes every delivered event is a BaseEvent; the result string holds the selected ids.
    	// Blank results are ignored and leave the flag armed.
    	BaseEvent baseEvent = (BaseEvent) event;
    	if(baseEvent.getType() == EventType.PERSONSELECT_RESULT && isSelectedFirst){
    		if(StringUtils.isNotBlank(baseEvent.getResult())){
				String ids = baseEvent.getResult();
				isSelectedFirst = false;
				trunToCreatMsg(ids);
    		}
    	}
    }
    
    public void trunToCreatMsg(String ids){
		Intent intent = new Intent();
		intent.setClass(this, MessagingChatActivity.class);
		intent.putExtra("ids", ids);
		startActivity(intent);
	}
    
	/**
	 * 播放声音
	 */
	public void play(final MessagingVO msg,final MessagHistroyAdapter.HoldView holdView) {
		if (isPlayingVoice) {
			stopAnimation();
			Log.i("voice","stopBckGroud");
			// Joins the player thread, so the calling thread waits until the old playback has
			// exited before a new one starts.
			stopBackGroundThreads();
			isPlayingVoice = false;
			if (msg.equals(currentPlayingVoice)) { // 若为正在播音的则只戳断而已
				return;
			}
		}
		isStopPlayVoice = false;
		
		new Thread() {
			public void run() {
				isPlayingVoice = true;
				playVoice(msg);
				// When stopped from outside, stopBackGroundThreads has already cleared
				// isPlayingVoice, so the worker leaves it as it is.
				if(!isStopPlayVoice){
					isPlayingVoice = false;
					if (msg.equals(currentPlayingVoice)) { 
					}
				}
			}
		}.start();

	}
	
	/**
	 * Callable from worker threads; the view work is moved onto the UI thread.
	 */
	public void stopAnimation() {
		runOnUiThread(stopAnimationRunnable);
	}

	/**
	 * 停止动画
	 */
	private Runnable stopAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			isPlaying = false;
			// Guards against no row having been tapped yet.
			if(holdView != null){
				if (holdView.tvImage.getDrawable() instanceof AnimationDrawable) {
					AnimationDrawable animationDrawable = (AnimationDrawable) holdView.tvImage
							.getDrawable();
					animationDrawable.stop();
				}
				holdView.tvImage.setImageResource(R.drawable.voice_icon);
			}
		}
	};

	/**
	 * Runs on the play worker and blocks on tPlay. The file path comes from the message's md5, and
	 * the output defaults to speaker unless the preference says earpiece.
	 */
	private void playVoice(MessagingVO msg) {
		if(isVisible){//用户没有切换界面播放声音
			String path=FileUtils.getVoiceFilePath(msg.getMd5());
			voiceMode =0;
			//判断听筒还是喇叭模式
			String mode = UserConfig.getString("pref_earpiece", "speaker");
			voicePlayer = new SpeexPlayer(this, path, "earpiece".equals(mode));
			voicePlayer.setEarpieceMode("earpiece".equals(mode));
			tPlay = new Thread(voicePlayer);
			tPlay.start();
			// Duration is read as whole seconds: "3" gives a 3000 ms animation; a non-numeric
			// value throws NumberFormatException.
			int duration = Integer.parseInt(msg.getDuration());
			playAnimationOnUiThread(duration * 1000);
			currentPlayingVoice=msg;
			try {
				// Returns when the sound ends or when stopBackGroundThreads sets the player's stop
				// flag.
				tPlay.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopAnimation();
			if (!voicePlayer.isStop()) {//break播放直接返回，不应该设置已播放
				msg.setPlayOver(true);
			}
		}
	}
	
	public void playAnimationOnUiThread(final int animationTimeDelay) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playAnimation(animationTimeDelay);
			}
		});
	}
	
	/**
	 * Uses whatever holdView is set when the runnable runs on the UI thread; stopPlayTick becomes
	 * now plus the delay, e.g. now + 3000.
	 */
	private void playAnimation(int animationTimeDelay) {
		holdView.tvImage.setImageResource(R.drawable.voice_msg_playanimation_left);
		if (holdView.tvImage.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) holdView.tvImage
					.getDrawable();
			animationDrawable.start();
		}
		isPlaying = true;
		stopPlayTick = System.currentTimeMillis() + animationTimeDelay;
	}
	
	/**
	 * 停止背景线程
	 */
	protected void stopBackGroundThreads() {
		// Mode 0 stops this activity's own player; other modes delegate to SoundUtil.
		if(voiceMode ==0){
			stopPlayNextVoice = true;
			isStopPlayVoice = true;
			isPlayingVoice=false;
			if (voicePlayer != null) {
				voicePlayer.setStop(true);
			}
			if (tPlay != null) {
				try {
					tPlay.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				tPlay = null;
			}
		}else{
			SoundUtil.StopMusic();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		isVisible = true;
		// Re-arms the scroll to the end for the reload that follows.
		isFirst=true;
		queryList();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		isVisible = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Calls play on the selected message; with a playback active this takes play's stop path
		// and, when the message matches currentPlayingVoice, returns without restarting.
		if (isPlaying) {
			stopAnimation();
			play(selectVO,holdView);
		}
	}
}
