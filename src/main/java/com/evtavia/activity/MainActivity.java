/*
 * Entry screen for group sending. Tapping the begin-send area launches a person-selection plugin,
 * with the current user's id passed as already selected. The picked ids come back through the
 * event bus: registerEvent in onCreate and unRegisterEvent in onDestroy bracket that delivery.
 * onEvent forwards a non-blank PERSONSELECT_RESULT to MessagingChatActivity, and this screen then
 * closes. The header's left button also finishes the activity.
 */
package com.evtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.plugin.PluginUtil;
import com.comtop.eimcloud.base.BaseActivity;
import com.comtop.eimcloud.views.HeadView;
import com.evtavia.R;

import org.jivesoftware.smack.util.StringUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int FLAG_SELECT_PERSON_ADD = 0x40;
    protected HeadView head;
    RelativeLayout btn_send;
    String ids = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Events are registered before the views are built, so the person-selection result can
        // reach onEvent while this activity is alive.
        registerEvent();
        initView();
    }
    
    public void initView() {
        head = (HeadView) findViewById(R.id.mess_head);
        head.setHeadParams(1, this);
        head.setOnHeadClick(this);
        btn_send = (RelativeLayout) findViewById(R.id.rl_beginSend);
        btn_send.setOnClickListener(this);
    }
    
    public void initCenterTv(TextView cTv) {
        cTv.setText("群发助手");
    }
    
    @Override
    public void OnLeftBtnClick(View v) {
        finish();
    }
    
    /**
     * The plugin is started by package and class name. "selectedids" carries only the current
     * user's id, so the picker opens with that user marked.
     */
    public void selectPerson() {
        Bundle bundle = new Bundle();
        bundle.putString("selectedids", EimCloud.getUserId());
        PluginUtil.startPlugin(MainActivity.this, "com.comtop.eim", "com.comtop.eimcloud.personselect.PersonSelectActivity", bundle);
    }
    
    /**
     * Every incoming event is cast to BaseEvent. Other event types, and results that are blank,
     * leave this screen open.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        BaseEvent baseEvent = (BaseEvent) event;
        if (baseEvent.getType() == EventType.PERSONSELECT_RESULT && StringUtils.isNotBlank(baseEvent.getResult())) {
            String ids = baseEvent.getResult();
            trunToCreatMsg(ids);
        }
    }
    
    /**
     * The ids string is passed unchanged as the "ids" extra. "formFlag" is set to "main" to mark
     * where the chat screen was opened from. Calling finish keeps this screen out of the back
     * stack.
     */
    public void trunToCreatMsg(String ids) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, MessagingChatActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("formFlag", "main");
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_beginSend:
                selectPerson();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }
}
