/*
 * Composes one broadcast message to a list of recipients picked by id, as typed text with
 * bracketed emotion tokens, a recorded Speex voice clip or one or more pictures. onCreate
 * registers for events, wires the views and reads the recipient ids from the Intent. Every send
 * and upload goes through MessagingServices. onEvent handles the replies: a successful voice or
 * picture upload becomes a message send, and a successful send closes the screen once no chosen
 * picture is still pending. Recording is driven by the press-to-talk touch handler plus
 * dispatchTouchEvent, which share flags and timestamps with the volume callback, while text, voice
 * and picture sends share one 800 ms throttle on lastSendTime.
 */
package com.evtavia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.db.dao.AddressBookDAO;
import com.comtop.eim.framework.db.model.AddressBookVO;
import com.comtop.eim.framework.db.model.ConversationVO;
import com.comtop.eim.framework.db.model.MsgType;
import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.plugin.PluginUtil;
import com.comtop.eim.framework.util.FileUtils;
import com.comtop.eim.framework.util.MD5;
import com.comtop.eim.framework.util.SoundUtil;
import com.comtop.eim.framework.util.ThreadUtil;
import com.comtop.eim.framework.util.ToastUtils;
import com.evtavia.util.UserConfig;
import com.comtop.eim.framework.util.WindowUtil;
import com.comtop.eimcloud.base.BaseActivity;
import com.comtop.eimcloud.chat.messagetemplate.BaseMessage;
import com.comtop.eimcloud.common.DefaultEmotionAdapter;
import com.comtop.eimcloud.emojiemotion.EmojiUtils;
import com.comtop.eimcloud.views.CustomDialog;
import com.comtop.eimcloud.views.EmotionPanel;
import com.comtop.eimcloud.views.HeadView;
import com.comtop.eimcloud.views.MEditText;
import com.evtavia.R;
import com.evtavia.adapter.ChatMorePanelAdapter;
import com.evtavia.event.MessagingEvent;
import com.evtavia.model.MessagingVO;
import com.evtavia.model.MoreData;
import com.evtavia.model.ResultVO;
import com.evtavia.services.MessagingServices;
import com.evtavia.util.Constant;
import com.stay.pull.lib.PullToRefreshListView;

import comtop.ems.chat.voice.ISeexRecorderUIListener;
import comtop.ems.chat.voice.SpeexPlayer;
import comtop.ems.chat.voice.SpeexRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.StringUtils;

/**
 * <Description>消息输入主页面 <br>
 * 
 */
public class MessagingChatActivity extends BaseActivity implements View.OnClickListener, ISeexRecorderUIListener {
    
    protected static final int REQUEST_LOCAL_PIC = 1;
    
    /**
     * edtBgLyt and voiceBgLyt are the text-input bar and the press-to-talk bar; each mode switch
     * in onClick makes one of them visible and the other gone.
     */
    protected View bottomLyt, edtBgLyt, voiceBgLyt;
    
    /**
     * Press-to-talk view; voiceButtonTouch starts recording on press and ends it on release.
     */
    protected View mRecordVoiceBtn;
    
    protected Button mBtnSend;
    
    /**
     * 录音时间
     */
    protected TextView mRecordCountdownView;
    
    /**
     * 语音状态
     */
    protected ImageView mVolumnView;
    
    /**
     * stopPlayNextVoice and isStopPlayVoice are set by stopBackGroundThreads to halt list
     * playback; couldRecordVoice gates startRecordVoice, so a new recording begins only after
     * endRecordVoice has set it back to true.
     */
    private boolean stopPlayNextVoice, isStopPlayVoice, couldRecordVoice = true;
    
    boolean isPlayingVoice;
    
    /**
     * 播放声音线程
     */
    Thread tPlay;
    
    /**
     * mBtnMore and mBtnMoreVoice toggle the more panel from the text bar and the voice bar;
     * mBtnVoice switches to voice input.
     */
    protected ImageButton mBtnBack, mBtnMore, mBtnMoreVoice, mBtnVoice;
    
    protected HeadView head;
    
    /**
     * 录入声音
     */
    private boolean pressedVoice = false;
    
    /**
     * Overlay holding the volume image and the countdown while recording; it is toggled only
     * through the runnables posted by showVoicePanel and hideVoicePanel.
     */
    protected View mVoicePanel;
    
    protected EmotionPanel mEmotionPanel;
    
    /**
     * 更多
     */
    protected GridView mMoreGridView;
    
    /**
     * 输入
     */
    protected MEditText mEditTextContent;
    
    protected ImageButton mBtnRight;
    
    protected AddressBookVO mAddressBookVO;
    
    /**
     * When non-null, the text watcher saves drafts under this conversation's id and updates its
     * last-message fields.
     */
    protected ConversationVO mConversationVO;
    
    protected PullToRefreshListView pullListView;
    
    protected boolean isLoadingMessage = false;
    
    protected TextView msgLoadingText = null;
    
    protected List<BaseMessage> mDataArrays = new ArrayList<BaseMessage>();
    
    protected boolean msgSelectedToEnd = false;
    
    /**
     * 是否所有消息均加载完毕
     */
    protected boolean endList = false;
    
    protected int msgAllCount;
    
    protected BaseMessage lastMsg = null;
    
    /**
     * Parallel arrays for the more panel: initShowIcons pairs the drawable at index i with the
     * label at index i, so both must keep the same length and order; OnMorePanelItemClick picks
     * the action by the drawable id.
     */
    protected int[] bgResOld = { R.drawable.chat_more_face_selector,
            R.drawable.chat_more_img_selector };
    
    protected int[] nameResOld = { R.string.chat_more_face,
            R.string.chat_more_img, };
    
    /**
     * 录音音量图片资源
     */
    public int[] vicRes = { R.drawable.ip001, R.drawable.ip002,
            R.drawable.ip003, R.drawable.ip004, R.drawable.ip005,
            R.drawable.ip006, R.drawable.ip007 };
    
    /**
     * Records which background mBtnMore shows; the close icon set by the face item makes the next
     * btn_mess_more click take its reset branch instead of toggling the panel.
     */
    private int mBtnMoreBackResourceID;
    
    /**
     * Filled once by initShowIcons and handed to the grid adapter, so a grid position is an index
     * into this list.
     */
    protected List<MoreData> bgRes = new ArrayList<MoreData>();
    
    /**
     * Time of the last text, voice or picture send; all three send methods compare against it to
     * keep an 800 ms gap.
     */
    private long lastSendTime = 0;
    
    /**
     * 选了还没交给发送的图片数, 都交出去之前不关闭界面
     */
    private AtomicInteger picsToSend = new AtomicInteger();
    
    protected boolean isClickRightBtn = false;
    
    private BaseMessage currentPlayingVoice;
    
    private SpeexPlayer voicePlayer;
    
    /**
     * Recorder writing the fixed temp file; endRecordVoice nulls it, so the next startRecordVoice
     * builds a fresh recorder and thread.
     */
    private SpeexRecorder recorderInstance;
    
    /**
     * pressVoiceTick and endRecordVoiceTick drive the 2 s cooldown between recordings,
     * recordVoiceTick measures how long the button was held, and tickRecorder marks the start of
     * the 60 s countdown.
     */
    private long pressVoiceTick, recordVoiceTick, tickRecorder, endRecordVoiceTick;
    
    protected View mListBackgroundView;
    
    protected View mBackgroudView;
    
    /**
     * Thread running the current recorder; the release handler waits up to 300 ms for it before
     * the recording is hashed and sent.
     */
    private Thread recordeThread;
    
    protected boolean isFirstCome = true;
    
    /**
     * 光标位置
     */
    protected int textCursorPosition = 0;
    
    /**
     * Created while the activity is constructed, so runnables posted here run on the main thread;
     * onEvent posts its toasts through it.
     */
    Handler handler = new Handler();
    
    /**
     * Read only by stopBackGroundThreads: 0 stops list playback and joins its thread, any other
     * value stops SoundUtil music instead.
     */
    int voiceMode;// 0 点击声音，把声音加入后台，可以中途停止，1 发送声音，不可以停止
    
    private boolean isEarpieceMode = false;
    
    /**
     * Built on the first showDialog and reused for every later send.
     */
    private CustomDialog progressDialog;
    
    LinearLayout ly_users;
    
    TextView tv_usersName;
    
    /**
     * Comma-separated recipient ids attached to every message and passed as the preset selection
     * in selectPerson; names holds the matching display names.
     */
    String sendIds = "";
    
    String names = "";
    
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Performs every send and upload made from this screen.
     */
    MessagingServices services = new MessagingServices();
    
    /**
     * Taken from the Intent extra 'formFlag'; the value 'main' makes a successful final send open
     * MessagingHistroyListActivity before this screen finishes.
     */
    String fromFlag = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createmsg);
        // Resize mode shrinks the window when the soft keyboard opens, keeping the bottom input
        // bar visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Paired with unRegisterEvent in onDestroy; the events delivered to onEvent carry picture,
        // person, upload and send results.
        registerEvent();
        initView();
        // Builds the gesture detector that onEditTouch uses; it only has to exist before the first
        // touch on the input box, so running after initView is enough.
        initEditTouch();
        // Runs after initView because it writes the recipient names into tv_usersName.
        getIntentEx();
    }
    
    public void initView() {
        head = (HeadView) findViewById(R.id.mess_head);
        head.setHeadParams(5, this);
        head.setOnHeadClick(this);
        
        mMoreGridView = (GridView) findViewById(R.id.gd_mess_more_panel);
        // Must fill bgRes before the adapter below is built from it.
        initShowIcons();
        
        tv_usersName = (TextView) findViewById(R.id.tv_mess_users);
        ly_users = (LinearLayout) findViewById(R.id.ly_mess_users);
        ly_users.setOnClickListener(this);
        
        mMoreGridView.setAdapter(new ChatMorePanelAdapter(this, bgRes));
        
        mMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnMorePanelItemClick(position);
            }
        });
        mMoreGridView.setSelector(new ColorDrawable(0));// 点击后背景颜色消失
        
        mBtnSend = (Button) findViewById(R.id.btn_mess_send);
        mBtnSend.setOnClickListener(this);
        
        mBtnMore = (ImageButton) findViewById(R.id.btn_mess_more);
        mBtnMore.setOnClickListener(this);
        mBtnMoreVoice = (ImageButton) findViewById(R.id.btn_mess_more_voice);
        mBtnMoreVoice.setOnClickListener(this);
        
        mRecordVoiceBtn = findViewById(R.id.btn_mess_pressVoice);
        // A touch listener rather than a click listener, so press and release can start and stop
        // the recording separately.
        mRecordVoiceBtn.setOnTouchListener(voiceButtonTouch);
        
        mBtnVoice = (ImageButton) findViewById(R.id.btn_mess_voice);
        mBtnVoice.setOnClickListener(this);
        
        edtBgLyt = findViewById(R.id.rl_mess_bottom);
        voiceBgLyt = findViewById(R.id.rl_mess_bottom_voice);
        
        mVoicePanel = findViewById(R.id.input_mess_voice_panel);
        findViewById(R.id.btn_mess_keyboad).setOnClickListener(this);
        
        mEditTextContent = (MEditText) findViewById(R.id.et_mess_sendmessage);
        mEditTextContent.setOnGetSegmentDataListener(onSegment);
        mEditTextContent.setOnTouchListener(onEditTouch);
        // The watcher saves drafts and restores the caret after deletions; the key listener lets
        // DEL remove a whole bracketed emotion token.
        mEditTextContent.addTextChangedListener(editTextWatcher);
        mEditTextContent.setOnKeyListener(editKeyListener);
        
        mEmotionPanel = (EmotionPanel) findViewById(R.id.mess_emotion);
        mEmotionPanel.setAnimationEmotionSelectedListener(animationSelected);
        mEmotionPanel.setDefaultEmotionSelectedListener(defaultEmotionSelected);
        mEmotionPanel.setDefaultEmotionDelListener(defaultEmotionDeleted);
        
        mVolumnView = (ImageView) findViewById(R.id.mess_interphone_animation);
        
        mRecordCountdownView = (TextView) findViewById(R.id.mess_rest_seconds);
        
    }
    
    public void initCenterTv(TextView cTv) {
        // Header title text for this broadcast screen.
        cTv.setText("群发");
    }
    
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setVisibility(View.GONE);
    }
    
    /**
     * Reads the comma-separated 'ids' extra into sendIds as given, even when blank, and resolves
     * each id through AddressBookDAO. Ids with no stored user are skipped, and the trailing comma
     * is cut, so two resolved users build 'n1,n2,' and then 'n1,n2'. If no id resolves, names and
     * the label keep their previous values.
     */
    public void getIntentEx() {
        Intent data = getIntent();
        if (data != null) {
            if (data.hasExtra("ids")) {
                String ids = data.getStringExtra("ids");
                sendIds = ids;
                if (StringUtils.isNotBlank(ids)) {
                    String strName = "";
                    String[] idGroup = ids.split(",");
                    if (idGroup.length > 0) {
                        for (String strId : idGroup) {
                            AddressBookVO userVO = AddressBookDAO.getUser(strId);
                            if (userVO != null) {
                                strName += userVO.getName() + ",";
                            }
                        }
                    }
                    if (StringUtils.isNotBlank(strName)) {
                        names = strName.substring(0, strName.length() - 1);
                        tv_usersName.setText(names);
                    }
                }
            }
            // The extra key is spelled 'formFlag', so the starting Intent must use exactly that
            // key.
            if (data.hasExtra("formFlag")) {
                fromFlag = data.getStringExtra("formFlag");
            }
        }
    }
    
    /**
     * 返回
     */
    @Override
    public void OnLeftBtnClick(View v) {
        finish();
        // Closes with the shared transition animations that BaseActivity provides.
        overridePendingTransition(BaseActivity.getAnimActivityIn(), BaseActivity.getAnimActivityOut());
    }
    
    private GestureDetector detector;
    
    /**
     * 初始化输入框手势检测
     */
    private void initEditTouch() {
        // Only the single-tap and double-tap callbacks have an effect; a long press does nothing.
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true marks the double tap as handled, so onEditTouch reports it
                // consumed and the edit box skips its own handling of that event.
                return true;
            }
            
            @Override
            public void onLongPress(MotionEvent e) {
            
            }
            
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap on the input closes the emotion and more panels, leaving
                // the text as it is.
                hideEmotion();
                hideMore();
                return false;
            }
        });
    }
    
    private void initShowIcons() {
        // Index i pairs bgResOld[i] with nameResOld[i].
        for (int i = 0; i < bgResOld.length; i++) {
            MoreData data = new MoreData();
            data.setBgRes(bgResOld[i]);
            data.setNameRes(nameResOld[i]);
            bgRes.add(data);
        }
    }
    
    protected void OnMorePanelItemClick(int position) {
        // Dispatch is by the item's drawable id, so reordering the arrays does not change which
        // action an icon triggers.
        MoreData item = bgRes.get(position);
        switch (item.getBgRes()) {
            case R.drawable.chat_more_face_selector:
                View vEmotion = findViewById(R.id.mess_emotion);
                if (vEmotion.getVisibility() == View.VISIBLE) {
                    // Emotion panel already open: hide it along with the keyboard.
                    hideEmotionOrInput();
                }
                else {
                    // Otherwise the keyboard and the grid are closed, keeping the outer more
                    // frame, and then the emotions are shown.
                    hideMoreOrInput(false);
                    showEmotion();
                }
                // In both cases the more button switches to the close icon, and recording that id
                // makes the next btn_mess_more click clear the input.
                mBtnMoreBackResourceID = R.drawable.chat_close_btn_pressed;
                mBtnMore.setBackgroundResource(mBtnMoreBackResourceID);
                break;
            case R.drawable.chat_more_img_selector:
                Bundle bundle = new Bundle();
                // Empty preset selection; the chosen pictures come back as a SELECT_PIC_RESULT
                // event handled in onEvent.
                bundle.putString("cancelableselectedids", "");
                PluginUtil.startPlugin(this, "com.comtop.eim", "com.comtop.eimcloud.chat.PictureSelectActivity", bundle);
                break;
            default:
                break;
        }
    }
    
    private void showEmotion() {
        findViewById(R.id.mess_emotion).setVisibility(View.VISIBLE);
    }
    
    private void hideEmotion() {
        findViewById(R.id.mess_emotion).setVisibility(View.GONE);
    }
    
    /**
     * Unlike hideEmotion, this also dismisses the soft keyboard.
     */
    private void hideEmotionOrInput() {
        WindowUtil.hideSoftInputFormDismiss(this);
        findViewById(R.id.mess_emotion).setVisibility(View.GONE);
    }
    
    /**
     * Hides both the outer frame and the grid and resets both more buttons, without touching the
     * keyboard.
     */
    private void hideMore() {
        View v = findViewById(R.id.fl_mess_more_panel);
        v.setVisibility(View.GONE);
        View vMore = findViewById(R.id.gd_mess_more_panel);
        vMore.setVisibility(View.GONE);
        mBtnMore.setBackgroundResource(R.drawable.chat_many_btn_normal);
        mBtnMoreVoice.setBackgroundResource(R.drawable.chat_many_btn_normal);
    }
    
    /**
     * isMoreClick decides whether the outer frame is hidden too; the keyboard, the grid and the
     * button icons are reset in every case.
     */
    private void hideMoreOrInput(boolean isMoreClick) {
        WindowUtil.hideSoftInputFormDismiss(this);
        if (isMoreClick) {
            View v = findViewById(R.id.fl_mess_more_panel);
            v.setVisibility(View.GONE);
        }
        View vMore = findViewById(R.id.gd_mess_more_panel);
        vMore.setVisibility(View.GONE);
        mBtnMore.setBackgroundResource(R.drawable.chat_many_btn_normal);
        mBtnMoreVoice.setBackgroundResource(R.drawable.chat_many_btn_normal);
    }
    
    /**
     * Changes only the button backgrounds, not mBtnMoreBackResourceID, so the next btn_mess_more
     * click is decided by panel visibility.
     */
    private void showMorePanel() {
        View v = findViewById(R.id.fl_mess_more_panel);
        v.setVisibility(View.VISIBLE);
        View vMore = findViewById(R.id.gd_mess_more_panel);
        WindowUtil.hideSoftInputFormDismiss(this);
        vMore.setVisibility(View.VISIBLE);
        mBtnMore.setBackgroundResource(R.drawable.chat_close_btn_pressed);
        mBtnMoreVoice.setBackgroundResource(R.drawable.chat_close_btn_pressed);
    }
    
    public void onClick(View v) {
        
        int id = v.getId();
        switch (id) {
            case R.id.btn_mess_send:
                // Empty input sends nothing; after a send the box is cleared, which through the
                // text watcher also removes the stored draft when a conversation is set.
                if (mEditTextContent.getText().length() > 0) {
                    // 发送消息
                    sendTextMessage();
                    // 清空输入框
                    mEditTextContent.setText("");
                }
                break;
            case R.id.btn_mess_more:
                // Close icon left by the face item: this click clears the input and its hint,
                // restores the plain icon and shows the voice button instead of changing panels.
                if (mBtnMoreBackResourceID == R.drawable.chat_close_btn_pressed) {
                    mEditTextContent.setHint("");
                    mEditTextContent.setText("");
                    mBtnMoreBackResourceID = R.drawable.chat_many_btn_normal;
                    mBtnMore.setBackgroundResource(mBtnMoreBackResourceID);
                    mBtnVoice.setVisibility(View.VISIBLE);
                }
                else {
                    View vMore = findViewById(R.id.fl_mess_more_panel);
                    View vEmotion = findViewById(R.id.mess_emotion);
                    // Three cases: with emotions open it switches to the more panel, with the more
                    // panel open it closes it, and otherwise it closes the keyboard and opens the
                    // panel.
                    if (vEmotion.getVisibility() == View.VISIBLE) {
                        hideEmotionOrInput();
                        showMorePanel();
                    }
                    else if (vMore.getVisibility() == View.VISIBLE) {
                        hideMoreOrInput(true);
                    }
                    else {
                        hideEmotionOrInput();
                        showMorePanel();
                    }
                }
                break;
            case R.id.btn_mess_voice:
                // Switching to voice mode closes the keyboard, the emotions and the whole more
                // panel.
                edtBgLyt.setVisibility(View.GONE);
                voiceBgLyt.setVisibility(View.VISIBLE);
                hideEmotionOrInput();
                hideMoreOrInput(true);
                break;
            case R.id.btn_mess_keyboad:
                edtBgLyt.setVisibility(View.VISIBLE);
                voiceBgLyt.setVisibility(View.GONE);
                break;
            case R.id.btn_mess_more_voice:
                // The more button on the voice bar first returns to text mode, then toggles the
                // more panel the same way btn_mess_more does.
                edtBgLyt.setVisibility(View.VISIBLE);
                voiceBgLyt.setVisibility(View.GONE);
                View vMore = findViewById(R.id.fl_mess_more_panel);
                View vEmotion = findViewById(R.id.mess_emotion);
                if (vEmotion.getVisibility() == View.VISIBLE) {
                    hideEmotionOrInput();
                    showMorePanel();
                }
                else if (vMore.getVisibility() == View.VISIBLE) {
                    hideMoreOrInput(true);
                }
                else {
                    hideEmotionOrInput();
                    showMorePanel();
                }
                break;
            case R.id.ly_mess_users:
                selectPerson();
                break;
        }
    }
    
    /**
     * Passes the current sendIds as the preset selection; the picker's answer arrives as
     * PERSONSELECT_RESULT, and onEvent then replaces sendIds and names.
     */
    public void selectPerson() {
        Bundle bundle = new Bundle();
        bundle.putString("cancelableselectedids", sendIds);
        PluginUtil.startPlugin(this, "com.comtop.eim", "com.comtop.eimcloud.personselect.PersonSelectActivity", bundle);
        // Enter animation only; 0 means this screen plays no exit animation.
        overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
    }
    
    /**
     * 分段发送
     * 
     * @param contString
     */
    private void sendSubsection(String contString) {
        // Null or blank segments are ignored.
        if (contString == null || contString.trim().length() <= 0) {
            return;
        }
        
    }
    
    /**
     * Posts to uiHandler, so it can be called from any thread; the dialog is built once and then
     * reused.
     */
    public void showDialog() {
        uiHandler.post(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new CustomDialog(MessagingChatActivity.this);
                }
                progressDialog.show();
                progressDialog.setLoadingText("正在发送...");
                
            }
        });
    }
    
    /**
     * Dismisses only when the dialog exists and is showing; otherwise it does nothing.
     */
    public void dimssDialog() {
        uiHandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
            }
        });
    }
    
    /**
     * Main-thread handler: what 9 ends the pull-to-refresh animation, and what 12 shows the String
     * in obj as a toast.
     */
    private Handler uiHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    // 刷新完成
                    pullListView.onRefreshComplete();
                    break;
                case 12:
                    // 提示信息
                    String strTitle = (String) msg.obj;
                    ToastUtils.showToast(strTitle);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Receives the input's text split into segments and passes each through EmojiUtils.parseEmoji
     * before sendSubsection.
     */
    private MEditText.OnGetSegmentDataListener onSegment = new MEditText.OnGetSegmentDataListener() {
        
        public void getText(List<String> texts) {
            
            for (String text : texts) {
                
                sendSubsection(EmojiUtils.getInstance(MessagingChatActivity.this).parseEmoji(text));
            }
            
        }
    };
    
    private View.OnTouchListener onEditTouch = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the input goes to the detector, and its result decides whether the
            // edit box also handles the event.
            return detector.onTouchEvent(event);
        }
        
    };
    
    /**
     * 删除表情监听
     */
    private View.OnKeyListener editKeyListener = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the DEL press is checked, not its release; true consumes it after a whole
            // emotion token was removed, and false lets the normal one-character deletion run.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return deleteEditContent();
            }
            else {
                return false;
            }
            
        }
    };
    
    private TextWatcher editTextWatcher = new TextWatcher() {
        
        // Text just before the latest change; onTextChanged checks the deletion point against its
        // length.
        private String lastText = "";
        
        // Set true after each change and never cleared, so lastText is refreshed before every
        // edit.
        private boolean flag = true;
        
        @Override
        public void afterTextChanged(Editable s) {
            // Restores the caret recorded by onTextChanged after a mid-text deletion; 0 means none
            // was recorded.
            if (MessagingChatActivity.this.textCursorPosition > 0) {
                mEditTextContent.setSelection(MessagingChatActivity.this.textCursorPosition);
            }
            flag = true;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s != null && flag) {
                lastText = s.toString();
            }
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reset on every change so a stale position is never reapplied.
            textCursorPosition = 0;
            if (s != null && count > 0) {
                
                String substring = s.toString().substring(start, start + count);
            }
            else if (s != null && start > 0 && before > 0 && count == 0 && start < lastText.length()) {
                // A deletion inside the old text (start above 0 and below the old length) sets the
                // text again and records start as the caret, so afterTextChanged puts the caret at
                // the deletion point. Example: deleting one character at index 3 of 'abcdef' gives
                // start 3, before 1, count 0, and the caret lands at 3.
                mEditTextContent.setText(s);
                textCursorPosition = start;
            }
            
            String draft = s.toString();// 草稿
            // Non-empty text is the draft: it is stored under 'DRAFT' plus the conversation id,
            // copied into the conversation as a TEXTDRAFT last message and pushed to the IM
            // service; a failing remote call is only logged.
            if (s != null && !"".equals(draft)) {
                if (mConversationVO != null) {
                    // 保存草稿
                    UserConfig.setString("DRAFT" + mConversationVO.getConverId(), draft);
                    mConversationVO.setLastModifyTime(System.currentTimeMillis());
                    mConversationVO.setLastMsgContent(s.toString());
                    mConversationVO.setLastMsgState(0);
                    mConversationVO.setLastMsgType(MsgType.TEXTDRAFT);
                    try {
                        EimCloud.getImService().getProxy().updateConversationDraft(mConversationVO.getConverId(), s.toString());
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                if (mConversationVO != null) {
                    // Emptied input removes the stored draft key.
                    UserConfig.removeKey("DRAFT" + mConversationVO.getConverId());
                }
            }
            
        }
    };
    
    /**
     * 开始录音监听
     */
    public View.OnTouchListener voiceButtonTouch = new View.OnTouchListener() {
        
        // Press: recording starts unless one is already held or the last press or last end was
        // under 2 s ago, in which case the msg_voice_speekfast toast is shown. Release: the
        // recorder is stopped and its thread given up to 300 ms; holds under 1000 ms are
        // discarded, and longer ones are sent only when the release Y passes the check against the
        // button's window top minus 20.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mRecordVoiceBtn.setBackgroundResource(R.drawable.voice_speak_pressed);
                if (!pressedVoice) {
                    // Example: a press 1.5 s after the previous press, or 1.5 s after the previous
                    // recording ended, only shows the toast.
                    if (System.currentTimeMillis() - pressVoiceTick < 2000 || System.currentTimeMillis() - endRecordVoiceTick < 2000) {
                        ToastUtils.showShortToast(getString(R.string.msg_voice_speekfast));
                    }
                    else {
                        startRecordVoice();
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                mRecordVoiceBtn.setBackgroundResource(R.drawable.voice_speak_normal);
                if (pressedVoice) {
                    endRecordVoice();
                    // join returns after at most 300 ms whether or not the thread has ended, and
                    // the reference is dropped either way unless the wait is interrupted.
                    if (recordeThread != null && recordeThread.isAlive()) {
                        try {
                            recordeThread.join(300);
                            recordeThread = null;
                        }
                        catch (InterruptedException e) {
                        
                        }
                    }
                    // Held time since startRecordVoice; for example a 0.8 s hold is discarded, and
                    // a 3 s hold goes on to the position check.
                    long times = System.currentTimeMillis() - recordVoiceTick;
                    if (times < 1000) {
                        pressedVoice = false;
                    }
                    else {
                        // getLocationInWindow fills only the first two slots of the array, x and
                        // y.
                        int[] location = new int[4];
                        v.getLocationInWindow(location);
                        // A release at or above the button's window top minus 20 drops the
                        // recording; otherwise it is sent, and only then does the end time start
                        // the 2 s cooldown.
                        if (event.getY() > location[1] - 20) {
                            pressedVoice = false;
                            endRecordVoiceTick = System.currentTimeMillis();
                            sendVoiceMessage(times);
                        }
                        else {
                            pressedVoice = false;
                        }
                    }
                }
                
            }
            // While recording, dispatchTouchEvent returns this value directly.
            return false;
        }
    };
    
    /**
     * Maps the recorder level to one of the seven vicRes images and updates the 60 s countdown.
     * From 300 up the index is level/800; below 300 it is |level−80|/10; either is capped at 6.
     * Examples: 1600 gives 2, 100 gives 2, and 200 gives 12, which is capped to 6.
     */
    private SpeexRecorder.OnVolumnChangeListener volumnListener = new SpeexRecorder.OnVolumnChangeListener() {
        
        public void onChangeVolumn(int level) {
            int lv = level / 800;
            
            if (level < 300) {
                lv = Math.abs(level - 80) / 10;
            }
            if (lv > 6) {
                lv = 6;
            }
            int idres = vicRes[lv];
            setVolumnViewImage(idres);
            // Whole seconds elapsed since tickRecorder; 60 minus that is the time left, so 52 s
            // elapsed shows 8.
            long sec = (int) (System.currentTimeMillis() - tickRecorder) / 1000;
            
            sec = 60 - sec;
            
            setRecordCountdownView(MessagingChatActivity.this.getString(R.string.msg_voice_surplus, sec));
            // Under 10 s left, the countdown toast fires on every volume callback, run on the UI
            // thread through runOnUiThread.
            if (sec < 10) {
                MessagingChatActivity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(MessagingChatActivity.this.getString(R.string.msg_voice_countdown));
                    }
                });
            }
            // At 0 the recording stops itself; pressedVoice stays true, so the next release still
            // runs the send path with a hold of at least 60 s.
            if (sec <= 0) {
                endRecordVoice();
            }
            
        }
    };
    
    /**
     * 停止录音
     */
    private void endRecordVoice() {
        // Turning recording off and dropping the recorder lets startRecordVoice build a new one;
        // couldRecordVoice reopens the gate.
        hideVoicePanel();
        if (recorderInstance != null) {
            recorderInstance.setRecording(false);
            recorderInstance = null;
        }
        couldRecordVoice = true;
        
    }
    
    /**
     * Posted to uiHandler, so the change runs on the main thread whatever thread calls it;
     * hideVoicePanel works the same way.
     */
    public void showVoicePanel() {
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mVoicePanel.setVisibility(View.VISIBLE);
            }
        });
    }
    
    public void hideVoicePanel() {
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mVoicePanel.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * 开始录音
     */
    private void startRecordVoice() {
        // pressedVoice and both timestamps are set on every press, even when couldRecordVoice
        // blocks an actual start, so the cooldown and the hold time count from this press.
        pressedVoice = true;
        pressVoiceTick = System.currentTimeMillis();
        recordVoiceTick = System.currentTimeMillis();
        if (couldRecordVoice) {
            showVoicePanel();
            // List playback is stopped first so that it does not run during the recording.
            stopBackGroundThreads();
            // Every recording reuses this one temp file; sendVoiceMessage copies it to a path
            // named by its MD5.
            String fileName = FileUtils.getRootPath() + "tmpvoice.spx";
            // A recorder still present is reused; because endRecordVoice nulls it, a new recorder
            // and thread are normally created here.
            if (recorderInstance == null) {
                recorderInstance = new SpeexRecorder(fileName);
                recorderInstance.setOnVolumnChangeListener(volumnListener);
                recordeThread = new Thread(recorderInstance);
                recordeThread.start();
            }
            recorderInstance.setRecording(true);
            tickRecorder = System.currentTimeMillis();
            couldRecordVoice = false;
        }
        
    }
    
    /*
     * 停止后台线程，是指停止列表中点击播放的声音
     */
    protected void stopBackGroundThreads() {
        // Mode 0 blocks until the playback thread ends, since join has no timeout; any other mode
        // only stops SoundUtil music.
        if (voiceMode == 0) {
            // 停止自动播放
            stopPlayNextVoice = true;
            isStopPlayVoice = true;
            isPlayingVoice = false;
            if (voicePlayer != null) {
                voicePlayer.setStop(true);
            }
            // 等待播放线程结束
            if (tPlay != null) {
                try {
                    tPlay.join();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                tPlay = null;
            }
        }
        else {
            SoundUtil.StopMusic();
        }
        
    }
    
    /**
     * Hashes the temp recording, copies it to the voice path for that MD5 (skipped when the two
     * paths match), and passes an id, the path, the duration and the size to the service. A null
     * or empty hash, or a zero-size file, sends nothing.
     */
    public void sendVoiceMessage(long times) {
        String srcPath = FileUtils.getRootPath() + "tmpvoice.spx";
        String fileMD5 = MD5.getFileMd5(srcPath);
        if (fileMD5 != null && !"".equals(fileMD5)) {
            String voicePath = FileUtils.getVoiceFilePath(fileMD5);
            if (!srcPath.equals(voicePath)) {
                FileUtils.copy(new File(srcPath), new File(voicePath), true);
            }
            long fileSize = FileUtils.getFileSize(voicePath);
            if (fileSize != 0) {
                // Duration in seconds from the file size: size minus 80, integer-divided by 1000,
                // plus 1; 5080 bytes gives 6, and 80 bytes gives 1.
                int duration = (int) ((fileSize - 80) / 1000 + 1);
                // The message id is a random UUID with its dashes removed; the other send paths
                // build their ids the same way.
                String id = UUID.randomUUID().toString().replace("-", "");
                services.sendVoiceMessage(id, voicePath, duration, fileSize);
            }
        }
    }
    
    public void setRecordCountdownView(final String string) {
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mRecordCountdownView.setText(string);
            }
        });
        
    }
    
    public void setVolumnViewImage(final int resid) {
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                mVolumnView.setBackgroundResource(resid);
            }
        });
    }
    
    private EmotionPanel.OnAnimationEmotionSelected animationSelected = new EmotionPanel.OnAnimationEmotionSelected() {
        
        public void onSelected(String path) {
            
            // Replaces whatever was typed with the '[/path]' token and sends it at once.
            mEditTextContent.setText("[/" + path + "]");
            
            sendTextMessage();
        }
    };
    
    private EmotionPanel.OnDefaultEmotionSelected defaultEmotionSelected = new EmotionPanel.OnDefaultEmotionSelected() {
        
        public void onSelected(int position) {
            
            // Inserts at the caret instead of appending; the bracketed form is what
            // deleteEditContent later removes as one unit.
            int cursor = mEditTextContent.getSelectionStart();
            
            Editable editable = mEditTextContent.getText();
            
            editable.insert(cursor, "[" + DefaultEmotionAdapter.explains[position] + "]");
            
        }
    };
    
    private EmotionPanel.OnDefaultEmotionDel defaultEmotionDeleted = new EmotionPanel.OnDefaultEmotionDel() {
        
        public void onDel() {
            // Same whole-token deletion as the DEL key; its boolean result is ignored here.
            deleteEditContent();
        }
    };
    
    /**
     * 
     * <Description>发送消息 <br>
     */
    private void sendTextMessage() {
        // Content is read before the throttle check; a send within 800 ms of the last one is
        // dropped with a toast, and the btn_mess_send caller still clears the box afterwards.
        String content = mEditTextContent.getText().toString();
        if (System.currentTimeMillis() - lastSendTime < 800) {
            ToastUtils.showShortToast("消息正在发送，发送慢一点哦！");
        }
        else {
            // The progress dialog stays up until onEvent handles the send reply.
            showDialog();
            lastSendTime = System.currentTimeMillis();
            mEditTextContent.getTextCallBack();
            MessagingVO sendVO = new MessagingVO();
            sendVO.setType(Constant.TYPE_MESSAGE_TEXT);
            sendVO.setContent(content);
            sendVO.setUserIds(sendIds);
            // A new message starts with the undo status, and sendIds and names go along as its
            // recipients.
            sendVO.setStatus(Constant.FLAG_SEND_RESULT_UNDO);
            sendVO.setCreateDate(lastSendTime + "");
            sendVO.setUserNames(names);
            sendVO.setType(Constant.TYPE_MESSAGE_TEXT);
            String id = UUID.randomUUID().toString().replace("-", "");
            sendVO.setId(id);
            services.sendMessage(sendVO, MessagingChatActivity.this);
        }
        
    }
    
    /**
     * 发送语音消息
     */
    private void sendVicMessage(ResultVO resultVO) {
        // Called by onEvent after a successful voice upload; same throttle and fields as
        // sendTextMessage, plus the uploaded file's fid, size, duration and md5 from resultVO.
        String content = mEditTextContent.getText().toString();
        if (System.currentTimeMillis() - lastSendTime < 800) {
            ToastUtils.showShortToast("消息正在发送，发送慢一点哦！");
        }
        else {
            showDialog();
            lastSendTime = System.currentTimeMillis();
            mEditTextContent.getTextCallBack();
            MessagingVO sendVO = new MessagingVO();
            sendVO.setType(Constant.TYPE_MESSAGE_VIC);
            sendVO.setContent(content);
            sendVO.setUserIds(sendIds);
            sendVO.setStatus(Constant.FLAG_SEND_RESULT_UNDO);
            sendVO.setFid(resultVO.getFid());
            sendVO.setMimeType("audio/spx");
            sendVO.setDuration(resultVO.getDuration() + "");
            sendVO.setFileSize(resultVO.getFileSize() + "");
            sendVO.setCreateDate(lastSendTime + "");
            sendVO.setMd5(resultVO.getMd5());
            sendVO.setType(Constant.TYPE_MESSAGE_VIC);
            sendVO.setUserNames(names);
            String id = UUID.randomUUID().toString().replace("-", "");
            sendVO.setId(id);
            services.sendMessage(sendVO, MessagingChatActivity.this);
        }
    }
    
    /**
     * 发送图片消息
     */
    private void sendPicMessage(ResultVO resultVO) {
        String content = mEditTextContent.getText().toString();
        // Unlike text and voice, a picture inside the throttle window is not dropped: it waits
        // through ThreadUtil.delay(800) and retries recursively on the same thread, so each queued
        // picture holds its caller until it is sent.
        if (System.currentTimeMillis() - lastSendTime < 800) {
            // 一次选的几张图陆续上传完: 等一会儿再发这张, 不丢
            ThreadUtil.delay(800);
            sendPicMessage(resultVO);
        }
        else {
            showDialog();
            lastSendTime = System.currentTimeMillis();
            mEditTextContent.getTextCallBack();
            MessagingVO sendVO = new MessagingVO();
            sendVO.setType(Constant.TYPE_MESSAGE_PIC);
            sendVO.setContent(content);
            sendVO.setUserIds(sendIds);
            sendVO.setStatus(Constant.FLAG_SEND_RESULT_UNDO);
            sendVO.setFid(resultVO.getFid());
            sendVO.setMimeType("image/png");
            sendVO.setDuration(resultVO.getDuration() + "");
            sendVO.setFileSize(resultVO.getFileSize() + "");
            sendVO.setMd5(resultVO.getMd5());
            sendVO.setCreateDate(lastSendTime + "");
            sendVO.setType(Constant.TYPE_MESSAGE_PIC);
            sendVO.setUserNames(names);
            String id = UUID.randomUUID().toString().replace("-", "");
            sendVO.setId(id);
            // 交给发送之前减: 最后一张的应答到来时计数已是 0
            picsToSend.decrementAndGet();
            services.sendMessage(sendVO, MessagingChatActivity.this);
        }
    }
    
    /**
     * Returns true only when there is no selection and the caret sits right after a bracketed
     * token, which is then removed whole; with a selection, or with any other text before the
     * caret, it returns false and changes nothing.
     */
    private boolean deleteEditContent() {
        boolean result = false;
        String msg = mEditTextContent.getText().toString();
        int posStart = mEditTextContent.getSelectionStart();
        int posEnd = mEditTextContent.getSelectionEnd();
        if (posEnd > posStart) {
            
        }
        else {
            String left = msg.substring(0, posStart);
            String right = msg.substring(posStart);
            // Matches '[' followed by characters other than '[' up to ']'; the loop keeps the last
            // match found in left.
            Pattern p = Pattern.compile("\\[[^\\[]*\\]");
            Matcher m = p.matcher(left);
            String endGroup = null;
            while (m.find()) {
                endGroup = m.group();
            }
            
            // Example: 'hi[smile]x' with the caret at 9 gives left 'hi[smile]'; the token is cut,
            // the text becomes 'hix' and the caret moves to 2.
            if (endGroup != null && left.endsWith(endGroup)) {
                left = left.substring(0, left.length() - endGroup.length());
                mEditTextContent.setText(left + right);
                mEditTextContent.setSelection(left.length());
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Handles picked pictures by starting one upload each, picked persons by replacing the
     * recipients, and MessagingEvents carrying send and upload replies.
     */
    @Override
    public void onEvent(Object event) {
        final BaseEvent baseEvent = (BaseEvent) event;
        if (baseEvent.getType() == EventType.SELECT_PIC_RESULT) {
            // The picker returns comma-separated paths; the pending counter is raised by their
            // full count before the first upload call.
            if (StringUtils.isNotBlank(baseEvent.getResult())) {
                String imgs = baseEvent.getResult();
                
                String[] pics = imgs.split(",");
                if (pics.length > 0) {
                    picsToSend.addAndGet(pics.length);
                    for (String pic : pics) {
                        String id = UUID.randomUUID().toString().replace("-", "");
                        services.sendPictureMessage(id, pic);
                    }
                }
            }
        }
        else if (baseEvent.getType() == EventType.PERSONSELECT_RESULT) {
            // Same id-to-name resolution as getIntentEx, but a blank result leaves the recipients
            // as they were.
            if (StringUtils.isNotBlank(baseEvent.getResult())) {
                String ids = baseEvent.getResult();
                if (StringUtils.isNotBlank(ids)) {
                    sendIds = ids;
                    String strName = "";
                    String[] idGroup = ids.split(",");
                    if (idGroup.length > 0) {
                        for (String strId : idGroup) {
                            AddressBookVO userVO = AddressBookDAO.getUser(strId);
                            if (userVO != null) {
                                strName += userVO.getName() + ",";
                            }
                        }
                    }
                    if (StringUtils.isNotBlank(strName)) {
                        names = strName.substring(0, strName.length() - 1);
                        tv_usersName.setText(names);
                    }
                }
                
            }
        }
        
        // Checked on its own after the BaseEvent branches.
        if (event instanceof MessagingEvent) {
            MessagingEvent objEvent = (MessagingEvent) event;
            if (objEvent != null) {
                final ResultVO resultVO = objEvent.getResultVO();
                String eventFlag = objEvent.getFlag();
                if (Constant.EVENT_FLAG_SEND_MESSAGE.equals(eventFlag)) {
                    // The toast is posted to handler so that it runs on the main thread.
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(resultVO.getDesc());
                            
                        }
                    });
                    // Success closes the screen only when no picked picture is still waiting to
                    // reach sendMessage. Example: three pictures set the counter to 3, and each
                    // successful upload decrements it just before its send, so only the reply to
                    // the third send sees 0 and finishes; earlier replies just dismiss the dialog.
                    // A failed upload also decrements, so the rest can still reach 0.
                    if (resultVO.isResult() && picsToSend.get() == 0) {
                        // When the screen was opened from the main screen, the history list is
                        // opened before this screen finishes.
                        if ("main".equals(fromFlag)) {
                            Intent intent = new Intent();
                            intent.setClass(this, MessagingHistroyListActivity.class);
                            startActivity(intent);
                        }
                        dimssDialog();
                        finish();
                    }
                    else {
                        dimssDialog();
                    }
                }
                else if (Constant.EVENT_FLAG_UPLOAD_VIC.equals(eventFlag)) {
                    // A successful voice upload becomes a voice message send; a failure only shows
                    // its description.
                    if (resultVO.isResult()) {
                        sendVicMessage(resultVO);
                    }
                    else {
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(resultVO.getDesc());
                            }
                        });
                    }
                }
                else if (Constant.EVENT_FLAG_UPLOAD_PIC.equals(eventFlag)) {
                    if (resultVO.isResult()) {
                        sendPicMessage(resultVO);
                    }
                    else {
                        // A failed upload never reaches sendPicMessage, so its count is dropped
                        // here instead.
                        picsToSend.decrementAndGet();
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(resultVO.getDesc());
                                
                            }
                        });
                    }
                }
                
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a recording is held, every touch anywhere goes to the press-to-talk handler, so
        // the release is caught even off the button and other views receive nothing.
        if (pressedVoice && mRecordVoiceBtn != null) {
            return voiceButtonTouch.onTouch(mRecordVoiceBtn, ev);
        }
        else {
            return super.dispatchTouchEvent(ev);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate.
        unRegisterEvent();
        
    }
    
}
