// 代替宿主的扬声器工具(设备的简单替身): 停止宿主在放的声音
package com.comtop.eim.framework.util;

import android.media.MediaPlayer;

public class SoundUtil {

	static MediaPlayer player;

	public static void StopMusic() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
