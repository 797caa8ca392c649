/*
 * Android application subclass that initialises the EimCloudFramework with this context and the
 * value 1 at startup.
 */
package com.evtavia.base;

import android.app.Application;

import com.comtop.eim.framework.EimCloudFramework;

/** 应用程序上下文
 */
public class BaseApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		EimCloudFramework.init(this, 1);
	}
}
