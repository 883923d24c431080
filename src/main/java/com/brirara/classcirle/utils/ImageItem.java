/*
 * Holds only the file path of one image from the album or camera.
 */
package com.brirara.classcirle.utils;

/**
 * 图片实体:相册或相机里的一张图片
 */
public class ImageItem {
	private String imagePath; // 图片在手机里的路径

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
