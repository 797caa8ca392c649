/*
 * Splash screen that runs startup work and then opens the message history list. onCreate sets up
 * the base path and calls loadData. doInBackgroundLoadData waits for a logged-in user, initializes
 * the framework environment and databases, and returns "begin" on success or null on any
 * exception. onPostExecuteLoadData reads that value to pick between opening the history list and
 * showing a failure toast.
 */
package com.evtavia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.EimCloudFramework;
import com.comtop.eim.framework.util.ThreadUtil;
import com.comtop.eim.framework.util.ToastUtils;
import com.comtop.mobile.common.BasePath;
import com.comtop.mobile.view.welcome.AdBaseReceiver;
import com.comtop.mobile.view.welcome.StartBaseAcvitity;
import com.evtavia.R;

public class LoadingActivity extends StartBaseAcvitity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePath.init(mActivity, "EimUI");
        loadData();
    }
    
    /**
     * The loop polls every 50 ms with no time limit and returns only once EimCloud reports a
     * non-null user id.
     */
    protected String doInBackgroundLoadData(Object... args) {
        String result = null;
        try {
            // Wait until the framework has a logged-in user
            while (EimCloud.getUserId() == null) {
                ThreadUtil.delay(50);
            }
            
            EimCloudFramework.initEnvironment();
            EimCloudFramework.initDatabases();
            result = "begin";
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    protected AdBaseReceiver getAdReceiver() {
        return null;
    }
    
    protected int getIconRes() {
        return R.drawable.login_logo_animation;
    }
    
    /**
     * The icon comes from getIconRes, here login_logo_animation; it is cast to AnimationDrawable
     * so its frames can be started.
     */
    protected void afterView() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mIcon.getDrawable();
        animationDrawable.start();
    }
    
    /**
     * Success means a non-null String, which here is only "begin". Both branches call finish, so
     * the loading screen does not stay on the back stack.
     */
    protected void onPostExecuteLoadData(Object result) {
        if ((result != null) && result instanceof String) {
            Intent main = new Intent();
            main.setClass(LoadingActivity.this, MessagingHistroyListActivity.class);
            startActivity(main);
            finish();
        }
        else {
            ToastUtils.showShortToast("初始化失败");
            finish();
        }
    }
}
