// 代替 EIM 服务器: 群发消息、文件上传和查看, 把收到的都记下来并据此应答
package com.comtop.eim.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EimServer {

	HttpServer server;
	Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	Map<String, List<Map<String, String>>> inboxes = new ConcurrentHashMap<String, List<Map<String, String>>>();

	/** 在本机回环地址的空闲端口上启动 */
	public static EimServer start() throws IOException {
		EimServer eim = new EimServer();
		eim.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		eim.server.createContext("/api/batian/sendMsgs", eim.sendMsgs);
		eim.server.createContext("/api/fs/upload", eim.upload);
		eim.server.createContext("/api/fs/view/", eim.view);
		eim.server.start();
		return eim;
	}

	public static void main(String[] args) throws IOException {
		EimServer eim = start();
		System.out.println("eim.server=" + eim.getBaseUrl());
	}

	/** 如 http://127.0.0.1:端口 */
	public String getBaseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** 投递给某人的消息(表单字段) */
	public List<Map<String, String>> getInbox(String userId) {
		List<Map<String, String>> inbox = inboxes.get(userId);
		return inbox == null ? new ArrayList<Map<String, String>>() : inbox;
	}

	public void stop() {
		server.stop(0);
	}

	HttpHandler sendMsgs = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(readBody(exchange), "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String type = form.get("type");
			String toIds = form.get("toIds");
			String error = null;
			if (toIds == null || toIds.trim().length() == 0) {
				error = "收信人不能为空";
			} else if ("0".equals(type) && (form.get("content") == null || form.get("content").length() == 0)) {
				error = "消息内容不能为空";
			} else if (("1".equals(type) || "2".equals(type)) && (form.get("fid") == null || !files.containsKey(form.get("fid")))) {
				error = "文件不存在";
			}
			if (error != null) {
				answer(exchange, 200, "{\"state\":1,\"message\":\"" + error + "\"}");
				return;
			}
			String[] ids = toIds.split(",");
			for (String id : ids) {
				List<Map<String, String>> inbox = inboxes.get(id);
				if (inbox == null) {
					inbox = new ArrayList<Map<String, String>>();
					inboxes.put(id, inbox);
				}
				inbox.add(form);
			}
			answer(exchange, 200, "{\"state\":0,\"message\":\"已发送给" + ids.length + "人\"}");
		}
	};

	HttpHandler upload = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] body = readBody(exchange);
			if (body.length == 0) {
				answer(exchange, 400, "empty file");
				return;
			}
			String fid = UUID.randomUUID().toString().replace("-", "");
			files.put(fid, body);
			answer(exchange, 200, fid);
		}
	};

	HttpHandler view = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String fid = exchange.getRequestURI().getPath().substring("/api/fs/view/".length());
			byte[] file = files.get(fid);
			if (file == null) {
				answer(exchange, 404, "not found");
				return;
			}
			exchange.sendResponseHeaders(200, file.length);
			OutputStream out = exchange.getResponseBody();
			out.write(file);
			out.close();
		}
	};

	static byte[] readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		return body.toByteArray();
	}

	static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
