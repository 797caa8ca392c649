// 代替 Speex 语音录音(麦克风和编码是设备, 简单替身): 实时读麦克风, 报音量, 按每秒约 1000 字节写文件
package comtop.ems.chat.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;

public class SpeexRecorder implements Runnable {

	public interface OnVolumnChangeListener {
		void onChangeVolumn(int level);
	}

	static final int HEADER_SIZE = 80;
	static final int FRAME_MS = 20;
	static final int FRAME_SAMPLES = 160;
	static final int FRAME_BYTES = 20;

	String fileName;
	volatile boolean recording;
	volatile boolean ended;
	OnVolumnChangeListener volumnListener;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
		if (!recording) {
			ended = true;
		}
	}

	public void setOnVolumnChangeListener(OnVolumnChangeListener listener) {
		this.volumnListener = listener;
	}

	@Override
	public void run() {
		AudioRecord record = null;
		try {
			while (!recording && !ended) {
				Thread.sleep(10);
			}
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			record.startRecording();
			FileOutputStream out = new FileOutputStream(fileName);
			// Only the 8-byte marker is filled in. A real Speex header also carries version,
			// sample rate and mode fields, which stay zero here.
			byte[] header = new byte[HEADER_SIZE];
			System.arraycopy("Speex   ".getBytes("US-ASCII"), 0, header, 0, 8);
			out.write(header);
			short[] samples = new short[FRAME_SAMPLES];
			byte[] frame = new byte[FRAME_BYTES];
			long start = System.currentTimeMillis();
			long frames = 0;
			while (recording) {
				int read = record.read(samples, 0, FRAME_SAMPLES);
				long level = 0;
				for (int i = 0; i < read; i++) {
					level += Math.abs(samples[i]);
				}
				level = read > 0 ? level / read : 0;
				// 粗略的编码: 每 8 个样本取高 8 位
				for (int i = 0; i < FRAME_BYTES; i++) {
					frame[i] = (byte) (samples[i * 8] >> 8);
				}
				frames++;
				out.write(frame);
				if (volumnListener != null) {
					volumnListener.onChangeVolumn((int) level);
				}
				long wait = start + frames * FRAME_MS - System.currentTimeMillis();
				if (wait > 0) {
					Thread.sleep(wait);
				}
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (record != null) {
				record.release();
			}
		}
	}
}
