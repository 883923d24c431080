/*
 * Pager over the shared list of selected images, starting at the "ID" extra. location tracks the
 * shown page through the page listener and drives both the counter and the delete button. Delete
 * removes the image from the shared list and notifies the picker by broadcast. It then closes the
 * screen when no image remains, or rebuilds the pages.
 */
package com.brirara.classcirle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;

/**
 * 查看已选的图片(Bimp.tempSelectBitmap),从"ID"那张开始,可左右滑动,可删除当前这张
 */
public class GalleryActivity extends BaseActivity {
	@BindView(id = R.id.back_modify, click = true)
	ImageView back_modify;
	// 第几张/共几张
	@BindView(id = R.id.num_modify)
	TextView num_modify;
	@BindView(id = R.id.delete_modify, click = true)
	TextView delete_modify;
	@BindView(id = R.id.gallery_modify)
	ViewPager gallery_modify;

	// 当前显示的图片
	private int location;
	private GalleryPagerAdapter pagerAdapter;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifyimg);
		// initWidget moves the pager to this index; it defaults to the first image.
		location = getIntent().getIntExtra("ID", 0);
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
		pagerAdapter = new GalleryPagerAdapter();
		gallery_modify.setAdapter(pagerAdapter);
		gallery_modify.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				location = position;
				showNum();
			}
		});
		gallery_modify.setCurrentItem(location);
		// Called directly because no page-change event fires when the pager stays on page 0.
		showNum();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_modify:
			finish();
			break;
		case R.id.delete_modify:
			// 从已选图片中去掉当前这张
			Bimp.tempSelectBitmap.remove(location);
			Bimp.max--;
			// 图片网格(ShowAllPhoto)刷新选中状态
			sendBroadcast(new Intent("data.broadcast.action"));
			if (Bimp.tempSelectBitmap.size() == 0) {
				finish();
			} else {
				// After deleting the last image the index would point past the end, so it steps
				// back. With 3 images, deleting index 2 leaves 2 and shows "2/2". Deleting index 0
				// keeps location 0, which is now the former second image, and shows "1/2".
				if (location == Bimp.tempSelectBitmap.size()) {
					location--;
				}
				// This relies on getItemPosition returning POSITION_NONE. Otherwise the pager
				// keeps the old views and still shows the deleted image.
				pagerAdapter.notifyDataSetChanged();
				gallery_modify.setCurrentItem(location);
				showNum();
			}
			break;
		default:
			break;
		}
	}

	private void showNum() {
		num_modify.setText((location + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage("file://" + Bimp.tempSelectBitmap.get(position).getImagePath(), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 删除后重新生成所有页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
