/*
 * Holds references to a row's views, its left and right areas, image and name fields, so an
 * adapter can reuse them.
 */
package com.brirara.classcirle.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HolderView {
	RelativeLayout item_left;
	ImageView showImage;
	TextView showNameCircle;
	TextView collectionOrgName;
	TextView collectionTeacherName;
	TextView collectionStatues;
	RelativeLayout item_right;
}
