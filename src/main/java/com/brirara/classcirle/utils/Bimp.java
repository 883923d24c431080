/*
 * Keeps the static shared state for selected images, a list and a count, and turns a string into a
 * black-on-white QR code bitmap with ZXing.
 */
package com.brirara.classcirle.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 已选图片(提问、回复共用)和二维码图片
 */
public class Bimp {
	// 已在网格中显示的已选图片数
	public static int max = 0;
	// 已选的图片,最多 PublicWay.num 张
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	private static final int QR_SIZE = 300;

	/**
	 * 把文字画成二维码图片(黑码白底)
	 */
	public static Bitmap cretaeBitmap(String str) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// The UTF-8 hint lets text beyond ASCII, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major fill: pixel (x, y) goes to index y * width + x, so (2, 1) in a
				// 300-wide matrix lands at 302, and set modules become black.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width, matching the row-major layout filled above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
