/*
 * Process-wide cache of the device's images from MediaStore, grouped into buckets by folder.
 * getHelper hands out the single instance, and init must supply a ContentResolver before the first
 * read. getImagesBucketList builds the cache on first use or when refresh is true, and otherwise
 * returns the same ImageBucket objects as before.
 */
package com.brirara.classcirle.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册:按文件夹分组的所有图片(MediaStore)
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	// 文件夹ID -> 相册
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	// 是否已读取过
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 读取所有图片,按文件夹放进 bucketList,新拍的在前
	 */
	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves the map empty but still marks it as built.
		if (cur != null) {
			int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cur.moveToNext()) {
				String path = cur.getString(pathIndex);
				String bucketId = cur.getString(bucketIdIndex);
				// Rows arrive newest first, so each bucket's list is newest first too, and its
				// name comes from its first row.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(bucketNameIndex);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(path);
				bucket.imageList.add(imageItem);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 得到相册列表
	 * 
	 * @param refresh true 时重新读取,否则沿用上次读到的(已选图片仍是同一批对象)
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// The list is new on each call, but the buckets in it are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
