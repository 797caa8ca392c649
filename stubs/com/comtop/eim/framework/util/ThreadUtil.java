// 代替 EIM 框架的线程工具
package com.comtop.eim.framework.util;

public class ThreadUtil {

	public static void runOnThread(String name, Runnable runnable) {
		new Thread(runnable, name).start();
	}

	public static void delay(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
