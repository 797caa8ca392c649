// 代替 Speex 语音播放(扬声器是设备, 简单替身): 按文件大小算出的时长播放, 或直到停止
package comtop.ems.chat.voice;

import android.content.Context;

import java.io.File;

public class SpeexPlayer implements Runnable {

	String path;
	boolean earpiece;
	volatile boolean stop;

	public SpeexPlayer(Context context, String path, boolean earpiece) {
		this.path = path;
		this.earpiece = earpiece;
	}

	public void setEarpieceMode(boolean earpiece) {
		this.earpiece = earpiece;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * This plays no sound, unlike a real Speex player, and earpiece mode is ignored.
	 */
	@Override
	public void run() {
		// 头 80 字节, 之后每秒约 1000 字节
		long end = System.currentTimeMillis() + Math.max(0, new File(path).length() - SpeexRecorder.HEADER_SIZE);
		while (!stop && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
