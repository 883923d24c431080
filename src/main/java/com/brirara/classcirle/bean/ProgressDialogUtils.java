/*
 * Builds a spinner ProgressDialog with the given message but does not show it. The back key cannot
 * cancel it, so callers must dismiss it, as LoginManage.login does.
 */
package com.brirara.classcirle.bean;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框Util类
 *
 */
public class ProgressDialogUtils 
{
	public static ProgressDialog getProgressDialog(Context mContext,String messagee) 
	{
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(messagee);
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	
}
