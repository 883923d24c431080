/*
 * Previews one certification image in a Gallery with a single item and lets the user delete it.
 * The image path and a status tag arrive as intent extras. The adapter loads the image through
 * KJBitmap when the path starts with "http" and otherwise decodes the local file. Delete sends the
 * path and the tag back to the caller with result code 6 and closes the screen.
 */
package com.brirara.classcirle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;

public class TeacherAuthShowOrDeletePic extends BaseActivity {
	@BindView(id = R.id.gall_teacher_auth)
	Gallery gallTeacherAuth;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(click = true, id = R.id.right_text)
	TextView rightText;
	@BindView(id = R.id.title_text)
	TextView titleText;
	String imagePath;
	ImageAdapter adapter;
	KJBitmap kjb;
	String tag;
	Bitmap bitmap;

	@Override
	public void setRootView() {
		// 设置竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取界面
		this.setContentView(R.layout.aty_teacher_auth_delete_pic);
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
	public void initData() {
		super.initData();
		kjb = new KJBitmap();
		// The adapter can be attached before imagePath is read because getView only reads the
		// field later, when the Gallery lays out its item.
		adapter = new ImageAdapter(this);
		gallTeacherAuth.setAdapter(adapter);
		imagePath = getIntent().getStringExtra("path");
		tag = getIntent().getStringExtra("whereStatus");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.delete);
		titleText.setText(R.string.edit_pic);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteImage();
			}
		});
	}

	/**
	 * 点击删除
	 */
	private void deleteImage() {
		// Clears the field that holds the decoded local bitmap before the adapter refresh; for a
		// local path, getView decodes the file again if it redraws.
		bitmap = null;
		adapter.notifyDataSetChanged();

		Intent deleteIntent = new Intent(this, TeacherCertificationStep1Activity.class);
		deleteIntent.putExtra("path", imagePath);
		deleteIntent.putExtra("deleTag", tag);
		// Result code 6 carries "path" and "deleTag", which the calling activity reads in
		// onActivityResult to know which image to remove.
		setResult(6, deleteIntent);
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Always exactly one item: the image at imagePath.
			return 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is ignored, so each redraw
			// loads or decodes the image again.
			ImageView iv = new ImageView(mContext);
			if (isUrlPath(imagePath)) {
				kjb.displayWithLoadBitmap(iv, imagePath, R.drawable.lessonss);
			} else {
				// Writes the shared bitmap field, which deleteImage later clears.
				bitmap = BitmapFactory.decodeFile(imagePath);
				iv.setImageBitmap(bitmap);

			}
			iv.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			return iv;
		}
	}

	/** 判断路径是不是网络地址 */
	public boolean isUrlPath(String url) {
		// Compares only the first four characters, so both "http" and "https" paths count as
		// network paths; the path must be at least four characters long.
		String urlPrex = url.substring(0, 4);
		return urlPrex.equals("http");
	}
}
