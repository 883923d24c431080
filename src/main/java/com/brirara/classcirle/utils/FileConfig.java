/*
 * Builds fixed folder paths under a brirara directory on external storage, and creates or deletes
 * them. All paths are concatenated once at class load. initFiles creates the three subfolders,
 * while the delete helpers remove a path recursively, files before their folders.
 */
package com.brirara.classcirle.utils;

import android.os.Environment;

import java.io.File;

public final class FileConfig {
	/**
	 * MAIN_FILE_PATH is public and mutable, but the sub-paths were already built from its first
	 * value, so reassigning it later does not move them.
	 */
	public static String MAIN_FILE_PATH = Environment.getExternalStorageDirectory() + "/brirara";
	private static String PATH_HEADPIC =  MAIN_FILE_PATH + "/headPic/";
	public static String PATH_CHAT = MAIN_FILE_PATH + "/chat/";
	private static String PATH_CROPPIC =  MAIN_FILE_PATH + "/cropPic/";
	public final static String getPATH_HEADPIC() {
		return PATH_HEADPIC;
	}

	public final static String getPATH_CHAT() {
		return PATH_CHAT;
	}

	public final static String getPATH_CROPPIC() {
		return PATH_CROPPIC;
	}

	/*
	 * 初始化所有文件夹
	 */
	public final static void initFiles() {
		// mkdirs also creates missing parents, so the brirara folder appears with the first
		// subfolder.
		File f = new File(PATH_HEADPIC);
		if (!f.exists()) {
			f.mkdirs();
		}
		File f1 = new File(PATH_CHAT);
		if (!f1.exists()) {
			f1.mkdirs();
		}
		File f2 = new File(PATH_CROPPIC);
		if (!f2.exists()) {
			f2.mkdirs();
		}
	}

	/*
	 * 初始化指定文件夹
	 */
	public final static void initFile(String path) {
		File f1 = new File(path);
		if (!f1.exists()) {
			f1.mkdirs();
		}
	}

	public final static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			FileConfig.delete(file);
		}
	}
	
	/**
	 * This removes the whole brirara tree, including headPic, chat and cropPic, so initFiles must
	 * run again before they are used.
	 */
	public final static void delAllFile() {
		File file = new File(MAIN_FILE_PATH);
		if (file.exists()) {
			FileConfig.delete(file);
		}
	}
	
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			// listFiles returns null on an I/O error; both null and empty go straight to deleting
			// the folder.
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
				// File.delete fails on a non-empty folder, so the children are removed first.
				file.delete();
			}
		}
	}
}
