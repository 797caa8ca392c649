/*
 * Binds a list of sent-message history records to list rows. Each row shows the recipient count,
 * the recipient names, the send time, a resend button and a body that is a picture, a voice length
 * or rich text. getView reuses rows through a HoldView tag and, for each record type, sets which
 * body view is visible. A picture comes from a local thumbnail file, or is downloaded and then
 * saved to that path. A text body goes through getExpressionString, which first turns link markup
 * into clickable spans and then replaces bracketed emotion codes with image spans on the same
 * SpannableString.
 */
package com.evtavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.db.model.parser.GraphicMessageExtension;
import com.comtop.eim.framework.event.EventType;
import com.comtop.eim.framework.event.UiEvent;
import com.comtop.eim.framework.http.DownloadUtils;
import com.comtop.eim.framework.image.ImageManager;
import com.comtop.eim.framework.util.BitmapUtil;
import com.comtop.eim.framework.util.FileUtils;
import com.comtop.eim.framework.util.TimeFormater;
import com.comtop.eimcloud.common.DefaultEmotionAdapter;
import com.comtop.eimcloud.views.SafeImageView;
import com.evtavia.R;
import com.evtavia.activity.MessagingChatActivity;
import com.evtavia.model.MessagingVO;
import com.evtavia.util.Constant;
import com.evtavia.view.ViewLargePictureActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.StringUtils;

public class MessagHistroyAdapter extends BaseAdapter{
	
	Context con; 
	List<MessagingVO> lstData; 
	protected static final int CONVER_WIDTH = 480;

	protected static final int CONVER_HEIGHT = 200;
	
	/**
	 * Holds the row most recently bound by getView and is overwritten on each call;
	 * stopAnimationRunnable acts on this row's tvImage, not on a row chosen by position.
	 */
	HoldView holdView; 
	
	/**
	 * Set by playAnimation and cleared by stopAnimationRunnable; stopPlayTick is the wall-clock
	 * time in milliseconds when the current animation is due to end.
	 */
	private boolean isPlaying=false;
	
	private boolean isPlayOver =false;
	private long stopPlayTick = 0;
	
	private GraphicMessageExtension graphicMsgExtension;
	
	/**
	 * Written by GraphicMessageImageListener whenever a downloaded picture finishes loading, so it
	 * holds the latest picture loaded by any row.
	 */
	private Bitmap loadedBitmap;
	
	protected DownloadUtils.DownloadListener listener;
	
	public MessagHistroyAdapter(Context con, List<MessagingVO> data) {
		this.con=con; 
		this.lstData=data;
	}
	
	/**
	 * Only the list reference is replaced; the list view shows the new data once
	 * notifyDataSetChanged runs.
	 */
	public void setData(List<MessagingVO> data) {
		this.lstData = data;
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public MessagingVO getItem(int position) {
		return lstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a HoldView tag; a recycled
		// row reads that tag back, so findViewById runs once per row view.
		if(convertView == null) {
			convertView = View.inflate(con, R.layout.listitem_histroy, null);
			holdView = new HoldView();
			holdView.tv_title = (TextView)convertView.findViewById(R.id.tv_mess_histroy_item_title);
			holdView.tv_names = (TextView)convertView.findViewById(R.id.tv_mess_histroy_item_names);
			holdView.tv_content = (TextView) convertView.findViewById(R.id.tv_mess_histroy_item_content);
			holdView.btn_resend = (Button) convertView.findViewById(R.id.btn_mess_histroy_item_resend);
			holdView.tv_sendTime = (TextView) convertView.findViewById(R.id.tv_mess_histroy_item_sendtime);
			holdView.ivConver = (SafeImageView) convertView.findViewById(R.id.img_mess_histroy_item_conver);
			holdView.rl_vic = (RelativeLayout) convertView.findViewById(R.id.rl_mess_histroy_item_vic);
			holdView.tv_vic_length = (TextView) convertView.findViewById(R.id.tv_mess_histroy_item_voice_length);
			holdView.tvImage = (ImageView) convertView.findViewById(R.id.iv_animation);
			
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView)convertView.getTag();
		}
		
		final MessagingVO objVO = getItem(position);
		// Recipient ids are comma separated, so the count is the number of pieces: "a,b,c" gives 3
		// and the title reads 3位收信人. An empty string still splits into one piece.
		int size = objVO.getUserIds().split(",").length;
		holdView.tv_title.setText(size+"位收信人");
		holdView.tv_names.setText(objVO.getUserNames());
		final String content=objVO.getContent();
		final String type=objVO.getType();
		// Each branch sets the visibility of all three body views, because a recycled row may
		// still show the body of another type.
		if(Constant.TYPE_MESSAGE_PIC.equals(type)){
			holdView.ivConver.setVisibility(View.VISIBLE);
			holdView.rl_vic.setVisibility(View.GONE);
			setConver(holdView.ivConver,objVO);
			holdView.ivConver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets a one-item path list that points at the thumbnail file
					// derived from the record's md5, the same path setConver saves downloads to.
					String imgPath = FileUtils.getThumbFilePath(objVO.getMd5());
					Intent intent = new Intent(con,ViewLargePictureActivity.class);
					Bundle bundle= new Bundle();
					ArrayList<String> pathList=new ArrayList<String>();
					pathList.add(imgPath);
					bundle.putStringArrayList(ViewLargePictureActivity.DATA_PATH_LIST, pathList);
					intent.putExtras(bundle);
					con.startActivity(intent);
				}
			});
			holdView.tv_content.setVisibility(View.GONE);
		}else if(Constant.TYPE_MESSAGE_VIC.equals(type)){
			holdView.ivConver.setVisibility(View.GONE);
			holdView.rl_vic.setVisibility(View.VISIBLE);
			holdView.tv_content.setVisibility(View.GONE);
			holdView.tv_vic_length.setText(objVO.getDuration());
		}else{
			holdView.ivConver.setVisibility(View.GONE);
			holdView.rl_vic.setVisibility(View.GONE);
			holdView.tv_content.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmpty(content)){  
                // Bracketed tokens such as [smile] are matched lazily, so each pair of brackets
                // forms its own token.
                SpannableString str= getExpressionString(con, content, "\\[(.*?)]");
                holdView.tv_content.setText(str);
            }
		}
		// createDate must hold a decimal number; anything else throws NumberFormatException out of
		// getView.
		long time = Long.parseLong(objVO.getCreateDate());
		holdView.tv_sendTime.setText(TimeFormater.formatStrTime(time));
		
		// Resend opens the chat screen with the same comma-separated recipient ids under the extra
		// key ids.
		holdView.btn_resend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(con, MessagingChatActivity.class);
				intent.putExtra("ids", objVO.getUserIds());
				con.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Receives image loader callbacks for a picture that setConver requested from the server, and
	 * keeps a copy on disk at savePath so later binds load the local file.
	 */
	class GraphicMessageImageListener implements ImageLoadingListener {

		private String savePath;

		public GraphicMessageImageListener(String path) {
			this.savePath = path;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
			// The existence check avoids rewriting a thumbnail that is already on disk, for
			// example when the same picture finishes loading for two rows.
			if (FileUtils.isFileExists(savePath) == false) {
				BitmapUtil.saveFile(loadedImage, savePath, con);
			}

			loadedBitmap = loadedImage;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
		

	}
	
	/**
	 * Shows the icon only when the voice file exists locally.
	 */
	private void setVoiceImage(ImageView tvImage,String voicePath){
		if(FileUtils.isFileExists(voicePath) == false){
			tvImage.setVisibility(View.GONE);
		}else{
			tvImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets isPlayOver and posts a UI_START_PLAY_VOICE_MESSAGE event whose result is the row
	 * position as a string.
	 */
	private void playVoice(String voicePath, int position) {
		isPlayOver = false; 
		UiEvent event = new UiEvent();
		event.setType(EventType.UI_START_PLAY_VOICE_MESSAGE);
		event.setResult(Integer.toString(position));

		// 发送广播
		EimCloud.getEventCenter().send2EventBus(event);

	}
	
	/**
	 * Starts the frame animation when the resource is an AnimationDrawable and records its end
	 * time: a delay of 3000 at current time T gives stopPlayTick T + 3000.
	 */
	private void playAnimation(int animationTimeDelay,ImageView tvImage) {
		tvImage.setImageResource(R.drawable.voice_msg_playanimation_left);
		if (tvImage.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) tvImage.getDrawable();
			animationDrawable.start();
		}
		
		isPlaying = true;
		stopPlayTick = System.currentTimeMillis() + animationTimeDelay;

	}
	
	/**
	 * Stops the animation and restores the static voice icon on holdView, returning early when no
	 * row has been bound yet.
	 */
	private Runnable stopAnimationRunnable= new Runnable() {
		
		@Override
		public void run() {
			
			isPlaying = false;

			if(holdView == null){
				return;
			}
			
			if (holdView.tvImage.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) holdView.tvImage.getDrawable();
				animationDrawable.stop();
			}

			holdView.tvImage.setImageResource(R.drawable.voice_icon);

		}
	};
	
	/**
	 * Runs stopAnimationRunnable on the UI thread because it touches views; con must be an
	 * Activity for the cast to succeed.
	 */
	public void stopAnimation() {
		if (con != null)
			((Activity) con).runOnUiThread(stopAnimationRunnable);
	}
	
	/**
	 * Picks the image source by whether a thumbnail named after the md5 already exists on disk.
	 */
	protected void setConver(SafeImageView ivConver, final MessagingVO objVO) {
		String imgPath = FileUtils.getThumbFilePath(objVO.getMd5());

				if (FileUtils.isFileExists(imgPath) == false) {// 不存在
					// With no local copy, the full source image is requested from the file service
					// by fid, and the listener saves it to imgPath once it has loaded.
					String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator
							+ objVO.getFid() + "?size=source");
					GraphicMessageImageListener listener = new GraphicMessageImageListener(imgPath);
					// 显示网络图片
					ImageManager.imageLoader.displayImage(url, ivConver,
							ImageManager.imgOptions, listener);
					
				} else {
					// 显示缩略图
					ImageManager.imageLoader
							.displayImage("file:///" + imgPath, ivConver,
									ImageManager.imgOptions);
				}
	}


	public class HoldView{
		public TextView tv_title;
		public TextView tv_names;
		public TextView tv_content;
		public TextView tv_vic_length;
		public TextView tv_sendTime;
		public ImageView tvImage;
		public Button btn_resend;
		public SafeImageView ivConver;
		public RelativeLayout rl_vic;
	}
	
	
	
	 /**
     * 先处理超链接，再处理表情
     * @param context
     * @param content
     * @param exp 表情的正则表达式
     */
    public SpannableString getExpressionString(Context context, String content, String exp) {
        // Link markup is rewritten first, so the emotion pass runs on the final text and its
        // offsets match the link spans set here.
        Pattern linkPatten = Pattern.compile("\\[a href=(.*?) text=(.*?)\\]",Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = dealLinkExpression(context, content, linkPatten,0);
        Pattern sinaPatten = Pattern.compile(exp, Pattern.CASE_INSENSITIVE);
        dealExpression(context, spannableString, sinaPatten, 0);
        return spannableString;
    }
    
    private SpannableString dealLinkExpression(final Context context, String content,
            Pattern patten, int start){
    	// Concatenating with an empty string turns a null content into the text "null" instead of
    	// throwing.
    	String text = content+"";
    	
    	List<MyMatch> list = new ArrayList<MyMatch>();
    	SpannableString str;
    	
        try {
        	//获取所有连接
            Matcher matcher=null;
            while((matcher=patten.matcher(text)).find()){
                if (matcher.start()>=start) {
                	String url = matcher.group(1);
                	String title = matcher.group(2);
                	int s = matcher.start();
                	int e = matcher.end();
                	String ori = text.substring(s,e);
                	// String.replace rewrites every identical copy of the markup at once, but only
                	// this first occurrence gets a recorded span.
                	text = text.replace(ori, title);
                	// The span covers the title, which now starts where the markup started.
                	MyMatch m= new MyMatch(s,s+title.length(),url);
                	list.add(m);
                }
            }
            str= new SpannableString(text);
            //设置超链接
            for(MyMatch  m:list){
            	final MyMatch fm = m;
            	// Clicking opens the stored url with ACTION_VIEW, and only when the context is an
            	// Activity.
            	ClickableSpan cs = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (context instanceof Activity) {

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(fm.getUrl());
							intent.setData(content_url);
							context.startActivity(intent);
						}
					}
				};
				
            	str.setSpan(cs, m.getStart(), m.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e) {
            e.printStackTrace();
            str= new SpannableString(text);
        }
		return str;
    }
    
    /**
     * Records the character range of a link title in the rewritten text, together with its target
     * url.
     */
    class MyMatch {
    	int start;
    	int end;
    	String url;
    	
    	public int getStart() {
			return start;
		}
		public int getEnd() {
			return end;
		}
		public String getUrl() {
			return url;
		}
		public MyMatch(int start, int end, String url) {
			this.start = start;
			this.end = end;
			this.url = url;
		}
    }
    /**
     * Scans for bracketed codes from offset start onward and replaces each known code with an
     * image span scaled to 48 density-independent pixels: at 320 dpi the scale is 2.0 and the
     * image is 96 by 96.
     */
    private void dealExpression(Context context,SpannableString spannableString, Pattern patten, int start) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        float scale = dpi /160f;
        try {
            
            Matcher matcher = patten.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                if (matcher.start()<start) {
                    continue;
                }
                // A code such as [U+1F600] maps by reflection to a drawable field named
                // emoji_1f600; a missing field throws, and the outer catch ends the scan.
                if (key.startsWith("[U+")){
                    Field field=R.drawable.class.getDeclaredField("emoji_"+key.substring(key.indexOf("[U+")+3, key.lastIndexOf("]")).toLowerCase());
                    int resId=Integer.parseInt(field.get(null).toString());
                    if (resId != 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
						ImageSpan imageSpan = new ImageSpan(
								BitmapUtil.zoomBitmap(bitmap,(int)(48*scale),(int)(48*scale)));
                        int end=matcher.start() + key.length();
                        spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (end < spannableString.length()) {
                            // After a unicode emoji, a recursive call scans the rest of the string
                            // starting past this code, and break ends the current loop so no code
                            // is handled twice.
                            dealExpression(context,spannableString,  patten, end);
                        }
                        break;
                    }
                }else{
                    try {
                        // Removing every bracket leaves the emotion name, so [smile] looks up
                        // smile in explainsMap, which maps names to emotion indexes.
                        String file = key.replace("[", "").replace("]", "");

						// A blank code such as [] or [ ] gets no span; the scan moves on unless it
						// has reached the end of the string.
						if ("".equals(file.trim())) {
							int end=matcher.start() + key.length();
                        	if (end < spannableString.length()) {
	                            start = end;
	                            continue;
	                        }else{
	                        	return;
	                        }
						}

						if (DefaultEmotionAdapter.explainsMap.containsKey(file)) {
							int idx =  DefaultEmotionAdapter.explainsMap.get(file);
							Bitmap bmp = null;
							// emotionsMap caches scaled bitmaps by index; on a miss, the code
							// decodes the asset emotion/<index>@2x.png, scales it and stores the
							// result for later messages.
							Bitmap cacheEmotion = DefaultEmotionAdapter.emotionsMap.get(idx);
							if(cacheEmotion != null){
								bmp = BitmapUtil.zoomBitmap(cacheEmotion,(int)(48*scale),(int)(48*scale));
							}else{
								Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("emotion/" + idx + "@2x.png"), null, null);
								bmp = BitmapUtil.zoomBitmap(bitmap,(int)(48*scale),(int)(48*scale));
								DefaultEmotionAdapter.emotionsMap.put(idx, bmp);
							}
							
							ImageSpan imageSpan = new ImageSpan(bmp);
							int end = matcher.start() + key.length();
							spannableString.setSpan(imageSpan,matcher.start(), end,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							// start only filters out earlier matches, since find already continues
							// after the previous match; reaching the end of the string returns
							// early.
							if (end < spannableString.length()) {
	                            // 如果整个字符串还未验证完，则继续。。
								start = end;
								continue;
	                        }else{
	                        	return;
	                        }
						}
						// A name not found in explainsMap is left as plain text.
						int end=matcher.start() + key.length();
                    	if (end < spannableString.length()) {
                            start = end;
                            continue;
                        }else{
                        	return;
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
    }
}
