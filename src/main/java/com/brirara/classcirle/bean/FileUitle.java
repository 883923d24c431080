package com.brirara.classcirle.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取文本文件：下载到本地的 json 文件或 assets 中自带的文件。
 */
public class FileUitle {

	/**
	 * 读取本地文件的全部文本
	 */
	public static String getFile(File file) {
		try {
			return read(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取 assets 中文件的全部文本
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			return read(context.getResources().getAssets().open(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// The files hold Chinese names, so they are read as UTF-8 whatever the default charset is.
	private static String read(InputStream in) throws Exception {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		return result.toString();
	}
}
