/*
 * Plain album holder: a name, its image items and a count starting at 0.
 */
package com.brirara.classcirle.utils;

import java.util.List;

/**
 * 相册实体
 * 
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;	//相册的名称
	public List<ImageItem> imageList;

}
