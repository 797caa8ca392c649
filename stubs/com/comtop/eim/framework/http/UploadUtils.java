// 代替 EIM 框架的 UploadUtils: 在调用者的线程里把文件传到服务器
package com.comtop.eim.framework.http;

import com.comtop.eim.framework.EimCloud;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadUtils {

	public interface UploadListener {
		void uploading(int progress);

		void success(String fId);

		void failed(String errormsg);
	}

	public static void upload(String type, String path, UploadListener listener, String fileName, String fileSize) {
		try {
			String url = EimCloud.getRequestUrl("/api/fs/upload?type=" + URLEncoder.encode(type, "UTF-8")
					+ "&fileName=" + URLEncoder.encode(fileName, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			long total = Long.parseLong(fileSize);
			long sent = 0;
			OutputStream out = conn.getOutputStream();
			InputStream file = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = file.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				listener.uploading(total > 0 ? (int) (sent * 100 / total) : 100);
			}
			file.close();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.failed("HTTP " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			listener.success(body.toString("UTF-8").trim());
		} catch (Exception e) {
			listener.failed(e.getMessage());
		}
	}
}
