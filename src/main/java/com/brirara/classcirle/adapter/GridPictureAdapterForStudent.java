/*
 * Reuses GridPictureAdapter unchanged and only forwards its constructor arguments. Any change to
 * the parent's rendering therefore applies here too.
 */
package com.brirara.classcirle.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 学生"我的答疑"列表里的问题图片网格,与老师端的 GridPictureAdapter 相同
 */
public class GridPictureAdapterForStudent extends GridPictureAdapter {

	public GridPictureAdapterForStudent(Context context, ArrayList<String> imgPathList) {
		super(context, imgPathList);
	}
}
