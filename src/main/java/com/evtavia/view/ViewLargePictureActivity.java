/*
 * Shows local image files from the launching intent in a swipeable pager, with a header label of
 * the form "(current/total)". initIntent reads the path list and fixes the count at one and the
 * index at zero, so the pager holds a single page. Each page inflates a zoomable view, and tapping
 * it closes the activity. When the page's file exists, the image loader decodes it. On completion,
 * a background thread writes the bitmap to that path if the path is free, then hides the page's
 * progress bar on the UI thread. The pbars array is shared between the adapter and the listener,
 * indexed by page position.
 */
package com.evtavia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comtop.eim.framework.image.ImageManager;
import com.comtop.eim.framework.util.BitmapUtil;
import com.comtop.eim.framework.util.FileUtils;
import com.comtop.eim.framework.util.ThreadUtil;
import com.comtop.eimcloud.base.BaseActivity;
import com.comtop.eimcloud.imageviewer.ImageViewerBaseActivity;
import com.comtop.eimcloud.views.HeadView;
import com.evtavia.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片
 * 
 */
public class ViewLargePictureActivity extends ImageViewerBaseActivity {
	
	public static final String DATA_PATH_LIST = "Data_Path_List";
	public static final String DATA_ADDR_LIST = "Data_Url_List";
	public static final String DATA_CURRENT_PIC= "Data_Current_Picture";
	public static final String DATA_PACKETID= "Data_Packet_ID";
	
	
	public static final String TYPE_INTENT_NAME = "Type_Intent_Name";
	/**
	 * Read into mType by initIntent, which falls back to TYPE_VIEW_URL when the intent lacks the
	 * extra.
	 */
	public static final int TYPE_VIEW_PICTURE = 17928753;
	public static final int TYPE_VIEW_URL = 17928754;
	private int mType;
	
	private ViewPager mViewPager;
	private int mPicCount;
	/**
	 * Zero-based index. The label adds one, so index 0 with a count of 1 reads "(1/1)".
	 */
	private int mCurrentPic = 0;
	private ArrayList<String> mPaths = null;
	private TextView tvTitle;
	
	/**
	 * Keeps the TextView so onPageSelected can rewrite the label; that listener relies on this
	 * having run first.
	 */
	public void initCenterTv(TextView cTv){
		cTv.setText("("+(mCurrentPic+1)+"/"+mPicCount+")");
		this.tvTitle = cTv;
	}

	public void initRightIBtn(ImageButton ibtn) {
		ibtn.setVisibility(View.GONE);
	}
	
	/**
	 * The path list comes from the extras bundle. Only the first path is reachable, because the
	 * count is set to one.
	 */
	private void initIntent() {
		mType = getIntent().getIntExtra(TYPE_INTENT_NAME, TYPE_VIEW_URL);
		Bundle bundle = getIntent().getExtras();
		mPaths = bundle.getStringArrayList(DATA_PATH_LIST);
		mPicCount = 1;
		mCurrentPic = 0;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_view_largepicture);
		// Must run before the adapter is built, since the adapter's constructor sizes pbars from
		// mPicCount.
		initIntent();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		SamplePagerAdapter mAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPic = position;
				tvTitle.setText("("+(mCurrentPic+1)+"/"+mPicCount+")");
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		HeadView headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(5, this);
		headView.setOnHeadClick(this);
		// setAlpha exists only from Honeycomb onward, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			headView.setAlpha(0.5f);
		}
		mViewPager.setCurrentItem(mCurrentPic);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Swaps the default exit transition for no enter animation and the base activity's exit
		// animation.
		overridePendingTransition(0, BaseActivity.getAnimActivityOut());
	}
	
	/**
	 * One slot per page. Each slot is filled when its page is instantiated and later hidden by
	 * that page's ImageListener.
	 */
	ProgressBar[] pbars;
	
	class SamplePagerAdapter extends PagerAdapter {
		public SamplePagerAdapter() {
			pbars = new ProgressBar[mPicCount];
		}
		@Override
		public int getCount() {
			return mPicCount;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View lyt = View.inflate(ViewLargePictureActivity.this, R.layout.i_image, null);
			PhotoView photoView = (PhotoView) lyt.findViewById(R.id.imageView);
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ProgressBar progress = (ProgressBar) lyt.findViewById(R.id.pic_progress);
			pbars[position] = progress;
			
			// If the file is missing, nothing is loaded and the progress bar stays visible.
			if(FileUtils.isFileExists(mPaths.get(position))){
				progress.setVisibility(View.GONE);
				ImageListener listener = new ImageListener(mPaths.get(position),position);
				ImageManager.imageLoader.displayImage("file:///"+mPaths.get(position),photoView,ImageManager.imgOptions,listener);
			}
			container.addView(lyt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return lyt;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself as the page key, so an identity
			// check is enough.
			return view == object;
		}
	}

	/**
	 * Carries the page's file path and position into the loader callbacks.
	 */
	class ImageListener implements ImageLoadingListener {
		private String savePath;
		private int pos;
		public ImageListener(String path,int position) {
			savePath = path;
			pos = position;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
			// Runs the file write off the UI thread. Only the progress bar change is posted back
			// to it.
			ThreadUtil.runOnThread("ViewLargePicture-loadcallback", new Runnable() {
				@Override
				public void run() {
					// Writes only when nothing exists at the path, so an existing file is never
					// overwritten.
					if(!FileUtils.isFileExists(savePath)){
						BitmapUtil.saveBitmapAsHead(ViewLargePictureActivity.this, loadedImage, savePath);
					}
					ViewLargePictureActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips slots that were never filled.
							if(null != pbars[pos])
								pbars[pos].setVisibility(View.GONE);
						}
					});
				}
			});
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}

}
