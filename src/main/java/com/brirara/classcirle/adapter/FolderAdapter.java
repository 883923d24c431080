/*
 * Lists the albums held in the static ImageFile.contentList, showing each one's first image as
 * cover, its name and its count. Tapping an album copies its images into the static
 * ShowAllPhoto.dataList. It then starts ShowAllPhoto with the folder name and the source flag, and
 * finishes the hosting screen. mContext must therefore be an Activity.
 */
package com.brirara.classcirle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.ImageFile;
import com.brirara.classcirle.activity.ShowAllPhoto;
import com.brirara.classcirle.utils.ImageBucket;
import com.brirara.classcirle.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册文件夹列表(ImageFile):封面、名称、张数,点击打开该文件夹的图片
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;
	// 来源:1 答疑详情 2 提问
	private int flag;

	public FolderAdapter(Context c, int flag) {
		mContext = c;
		// Passed through unchanged as the "mflag" extra so ShowAllPhoto knows which screen started
		// the picking.
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return ImageFile.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return ImageFile.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_select_folder, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
			holder.folderName = (TextView) convertView.findViewById(R.id.name);
			holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = ImageFile.contentList.get(position);
		holder.folderName.setText(bucket.bucketName);
		// Concatenated into a String because setText with a bare int would be read as a string
		// resource id.
		holder.fileNum.setText("" + bucket.count);
		// 封面:文件夹第一张图片
		ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).getImagePath(), holder.imageView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bucket is looked up again at click time from the shared list by the captured
				// position.
				ImageBucket bucket = ImageFile.contentList.get(position);
				// ShowAllPhoto 显示的是 dataList
				ShowAllPhoto.dataList = new ArrayList<ImageItem>(bucket.imageList);
				Intent intent = new Intent(mContext, ShowAllPhoto.class);
				intent.putExtra("folderName", bucket.bucketName);
				intent.putExtra("mflag", flag);
				mContext.startActivity(intent);
				// ShowAllPhoto 按返回键会重新打开相册列表
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView; // 封面
		TextView folderName; // 文件夹名称
		TextView fileNum; // 图片张数
	}
}
