/*
 * Full-screen pager over the image paths passed in the intent, opened at the requested index. Each
 * page inflates its own layout and has the image loader fill it, with its own progress bar shown
 * while loading. The indicator text follows page changes through the listener.
 */
package com.brirara.classcirle.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 查看大图:左右滑动浏览,顶部显示"当前/总数"
 * extras: origin_imgpath 图片地址或本地路径, img_position 先显示第几张
 */
public class ShowOrDeleteImageActivity extends BaseActivity {
	/**
	 * These views are found by hand in initWidget, not by annotation.
	 */
	ViewPager pager;
	TextView indicator;
	ArrayList<String> imgpath;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		imgpath = getIntent().getStringArrayListExtra("origin_imgpath");
		// Defaults to the first image when the extra is absent.
		int position = getIntent().getIntExtra("img_position", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicator.setText((arg0 + 1) + "/" + imgpath.size());
			}
		});
		// 超出范围的位置由ViewPager限制在最后一张
		pager.setCurrentItem(position);
		// Set once here because onPageSelected does not fire for a start on page 0. Reading
		// getCurrentItem shows the page actually shown after clamping.
		indicator.setText((pager.getCurrentItem() + 1) + "/" + imgpath.size());
	}

	/**
	 * 本地路径加上file://,网络地址原样加载
	 */
	String getUri(String path) {
		if (path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgpath.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(ShowOrDeleteImageActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) v.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) v.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(getUri(imgpath.get(position)), image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// The spinner hides on failure as well as on success, so a failed page
							// does not keep spinning.
							loading.setVisibility(View.GONE);
							ViewInject.toast("图片加载失败");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
