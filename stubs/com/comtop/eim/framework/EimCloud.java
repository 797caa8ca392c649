// 代替 EIM 框架的 EimCloud: 宿主登录的用户、应用上下文、服务器地址、事件中心和 IM 服务
package com.comtop.eim.framework;

import android.content.Context;
import android.os.RemoteException;

import com.comtop.eim.framework.util.AppConfig;

import de.greenrobot.event.EventBus;

public class EimCloud {

	static Context context;

	static EventCenter eventCenter = new EventCenter();

	static ImService imService = new ImService();

	/** 宿主登录的用户(系统属性 eim.userId), 未登录时为 null */
	public static String getUserId() {
		return System.getProperty("eim.userId");
	}

	public static Context getContext() {
		return context;
	}

	/** 服务器地址(系统属性 eim.server) + 路径 */
	public static String getRequestUrl(String path) {
		return System.getProperty("eim.server", "") + path;
	}

	public static EventCenter getEventCenter() {
		return eventCenter;
	}

	public static ImService getImService() {
		return imService;
	}

	public static class EventCenter {
		public void send2EventBus(Object event) {
			EventBus.getDefault().post(event);
		}
	}

	public static class ImService {
		ConversationProxy proxy = new ConversationProxy();

		public ConversationProxy getProxy() {
			return proxy;
		}
	}

	/** 宿主的会话列表: 每个会话记下最后一条 */
	public static class ConversationProxy {
		public void registPluginConversation(String pkg, String name, int msgType, String content) {
			AppConfig.setAppSetting("conversation_" + pkg, name + "|" + msgType + "|" + content);
		}

		public void updateConversationDraft(String converId, String draft) throws RemoteException {
			AppConfig.setAppSetting("draft_" + converId, draft);
		}
	}
}
