/*
 * Sends broadcast messages and uploads voice or picture attachments for the plugin, doing all
 * network and file work on background threads. Callers get results only through MessagingEvent
 * objects posted to the event center, not through return values. An upload reports a file id,
 * local path and MD5, which match fields that sendMessage reads from a MessagingVO. sendMessage
 * posts the message to the server, stores it locally on success and updates the plugin's
 * conversation entry.
 */
package com.evtavia.services;

import android.content.Context;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.db.model.MsgType;
import com.comtop.eim.framework.http.UploadUtils;
import com.comtop.eim.framework.rest.RestRequest;
import com.comtop.eim.framework.util.FileUtils;
import com.comtop.eim.framework.util.Log;
import com.comtop.eim.framework.util.MD5;
import com.comtop.eim.framework.util.ThreadUtil;
import com.evtavia.dao.MessagingDAO;
import com.evtavia.event.MessagingEvent;
import com.evtavia.model.MessagingVO;
import com.evtavia.model.ResultVO;
import com.evtavia.util.Constant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class MessagingServices {
	public void sendMessage(final MessagingVO messagingVO, final Context context) {
		ThreadUtil.runOnThread("MessagingServices-sendMessage", new Runnable() {  
			@Override  
			public void run() {
				MessagingDAO messagingDAO = new MessagingDAO(context);
				// Builds the form body: type and recipient ids are always sent, and each optional
				// field is sent only when it is non-empty.
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", messagingVO.getType());
				map.put("toIds", messagingVO.getUserIds());
				if(StringUtils.isNotEmpty(messagingVO.getContent())) {
					map.put("content", messagingVO.getContent());
				}
				if(StringUtils.isNotEmpty(messagingVO.getFid())) {
					map.put("fid", messagingVO.getFid());
				}
				if(StringUtils.isNotEmpty(messagingVO.getMimeType())) {
					map.put("mimeType", messagingVO.getMimeType());
				}
				if(StringUtils.isNotEmpty(messagingVO.getFileSize())) {
					map.put("fileSize", messagingVO.getFileSize());
				}
				if(StringUtils.isNotEmpty(messagingVO.getDuration())) {
					map.put("duration", messagingVO.getDuration());
				}
				if(StringUtils.isNotEmpty(messagingVO.getMd5())) {
					map.put("md5", messagingVO.getMd5());
				}
				
				try {
					String url = EimCloud.getRequestUrl("/api/batian/sendMsgs");
					String result = RestRequest.post(url, map);
					ResultVO resultVO = new ResultVO();
					if(result != null) {
						JSONObject obj = new JSONObject(result);
						// A state of 0 means success, and only then is the message saved locally,
						// with the success status.
						if(obj.getInt("state") == 0) {
							resultVO.setResult(true);
							messagingVO.setStatus(Constant.FLAG_SEND_RESULT_SUCCESS);
							messagingDAO.insert(messagingVO);
							String type = messagingVO.getType();
							// Chooses the conversation's message type: the picture and voice types
							// map to their own values, and any other type stays TEXT.
							int msgType = MsgType.getValue(MsgType.TEXT);
							if(Constant.TYPE_MESSAGE_PIC.equals(type)) {
								msgType = MsgType.getValue(MsgType.PICTURE);
							} else if(Constant.TYPE_MESSAGE_VIC.equals(type)) {
								msgType = MsgType.getValue(MsgType.VOICE);
							}
							EimCloud.getImService().getProxy().registPluginConversation("com.evtavia", "群发助手", msgType, messagingVO.getContent());
						} else {
							messagingVO.setStatus(Constant.FLAG_SEND_RESULT_FAIL);
							resultVO.setResult(false);
						}
						resultVO.setDesc(obj.getString("message"));
						EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_SEND_MESSAGE, resultVO));
					} else {
						resultVO.setResult(false);
						resultVO.setDesc("发送失败,请检查你的网络");
						EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_SEND_MESSAGE, resultVO));
					}
				} catch (Exception e) {
					// Any exception, such as a response that lacks state or message, is only
					// logged; no event is posted, so listeners get no reply.
					Log.e("群发消息失败", e.getMessage());
				}
			}
		});
	}
	
	/**
	 * 语音消息
	 * @param to
	 * @param voicepath
	 * @param duration
	 * @param fileSize
	 */
	public boolean sendVoiceMessage(String to, final String voicepath, final int duration, final long fileSize) {
		ThreadUtil.runOnThread("MessagingServices", new Runnable() {
			@Override
			public void run() {
				// The copy is stored under a path derived from the file's MD5, so a recording with
				// identical content reuses the existing copy.
				final String fileMD5 = MD5.getFileMd5(voicepath);
				final String path = FileUtils.getVoiceFilePath(fileMD5);
				if(!FileUtils.isFileExists(path)) {
					FileUtils.copy(new File(voicepath), new File(path), true);
				}
				
				UploadUtils.upload("messagingVic", path, new UploadUtils.UploadListener() {
					// Both callbacks share one result object, and success hands off to failed when
					// the server returns an empty or null file id.
					ResultVO resultVO = new ResultVO();
					
					@Override
					public void uploading(int progress) {}
					
					@Override
					public void success(String fId) {
						if(fId == null || "".equals(fId)) {
							failed(null);
						} else {
							resultVO.setFid(fId);
							resultVO.setDuration(duration);
							resultVO.setFileSize(fileSize);
							resultVO.setResult(true);
							resultVO.setPath(path);
							resultVO.setMd5(fileMD5);
							EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_UPLOAD_VIC, resultVO));
						}
					}
					
					@Override
					public void failed(String errormsg) {
						resultVO.setDesc("上传失败");
						resultVO.setResult(false);
						EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_UPLOAD_VIC, resultVO));
					}
				}, "tmpvoice.spx", "" + new File(path).length());
			}
		});
		// Always returns true immediately; the upload outcome arrives later as an
		// EVENT_FLAG_UPLOAD_VIC event.
		return true;
	}
	
	/**
	 * 图片消息
	 * @param to
	 * @param imgpath
	 */
	public boolean sendPictureMessage(String to, final String imgpath) {
		ThreadUtil.runOnThread("MessagingServices", new Runnable() {
			@Override
			public void run() {
				final String fileMD5 = MD5.getFileMd5(imgpath);
				final String path = FileUtils.getPictureFilePath(fileMD5);
				if(!FileUtils.isFileExists(path)) {
					FileUtils.copy(new File(imgpath), new File(path), true);
				}
				
				String thumbpath = FileUtils.getThumbFilePath(fileMD5);
				if(!FileUtils.isFileExists(thumbpath)) {
					// The thumbnail path receives a plain copy of the original image file.
					FileUtils.copy(new File(imgpath), new File(thumbpath), true);
				}
				
				// The upload size is read from the cached copy, which has the same content as the
				// source image.
				UploadUtils.upload("messagingPic", path, new UploadUtils.UploadListener() {
					ResultVO resultVO = new ResultVO();
					
					@Override
					public void uploading(int progress) {}
					
					@Override
					public void success(String fId) {
						if(fId == null || "".equals(fId)) {
							failed(null);
						} else  {
							resultVO.setFid(fId);
							resultVO.setResult(true);
							resultVO.setPath(path);
							resultVO.setMd5(fileMD5);
							EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_UPLOAD_PIC, resultVO));
						}
					}
					
					@Override
					public void failed(String errormsg) {
						resultVO.setDesc("上传失败");
						resultVO.setResult(false);
						EimCloud.getEventCenter().send2EventBus(new MessagingEvent(Constant.EVENT_FLAG_UPLOAD_PIC, resultVO));
					}
				}, "tempic.jpg", "" + new File(path).length());
			}
		});
		return true;
	}
}
