/*
 * Lets the user choose an avatar from a bottom pop-up. Taking a photo writes it to picPath under
 * request code 2, while choosing from the gallery asks for a square crop written to picPath under
 * request code 22. Each choice first makes a new time-stamped path, and picPath is static, so the
 * caller's onActivityResult reads the file from it. cropImage starts the system cropper on a given
 * picture under the caller's request code.
 */
package com.brirara.classcirle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.brirara.classcirle.R;
import com.brirara.classcirle.pop.TakePhotoPopWindow;

import java.io.File;

/**
 * 头像选图:拍照(请求码2,图片存到 picPath,再由调用方裁剪)或从相册选一张裁剪好的(请求码22,存到 picPath)
 */
public class PicUtil {
	// 拍照/相册裁剪后的图片路径
	public static String picPath;
	// 头像边长
	private static final int PIC_SIZE = 300;

	private Context mContext;
	private Activity mActivity;
	private TakePhotoPopWindow takePhotoPopWindow;

	public PicUtil(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * 底部弹出"拍照/相册"选择
	 */
	public void showPicturePicker(View parent) {
		// The listener reads takePhotoPopWindow, which is assigned before any click can happen,
		// and dismisses it before acting.
		takePhotoPopWindow = new TakePhotoPopWindow(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoPopWindow.dismiss();
				switch (v.getId()) {
				// 拍照
				case R.id.take_photo_btns:
					newPicPath();
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
					mActivity.startActivityForResult(openCameraIntent, 2);
					break;
				// 相册
				case R.id.gallery_s:
					newPicPath();
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					// The gallery intent carries the crop extras itself, asking for the picked
					// image back as a 300 by 300 crop.
					putCropExtras(openAlbumIntent, Uri.fromFile(new File(picPath)), PIC_SIZE, PIC_SIZE);
					mActivity.startActivityForResult(openAlbumIntent, 22);
					break;
				default:
					break;
				}
			}
		});
		takePhotoPopWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 调用系统裁剪,裁剪结果覆盖原图
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, uri, outputX, outputY);
		mActivity.startActivityForResult(intent, requestCode);
	}

	private void putCropExtras(Intent intent, Uri output, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		// The aspect ratio is taken from the output sizes, so 300 by 300 asks for a 1:1 crop.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false together with EXTRA_OUTPUT asks for the result as a file rather than
		// as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	private void newPicPath() {
		FileConfig.initFile(FileConfig.getPATH_HEADPIC());
		// The folder path must end with a separator, since the file name is appended to it
		// directly.
		picPath = FileConfig.getPATH_HEADPIC() + System.currentTimeMillis() + ".jpg";
	}
}
