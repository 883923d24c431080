/*
 * Asks the server for the latest version of the app and, if the answer differs from the installed
 * version name, shows either an optional or a forced update dialog. Accepting hands the URL to
 * VersionUpdateService and records the target version in SharedPreferences. The constructor has to
 * run before anything else, because it stores the Context in a static field and caches the current
 * version name, and the HTTP callback, the dialogs and the download code all read both. updateApp
 * and the downloadApkThread each fetch the APK another way. The thread reports progress through a
 * static Handler, which moves the progress bar and starts the installer once the download
 * finishes. All of this state is static, so it is shared by every instance.
 */
package com.brirara.classcirle.bean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AboutUSActivity;
import com.brirara.classcirle.service.VersionUpdateService;
import com.brirara.clrle.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 应用自动更新
 */
@SuppressLint("NewApi")
public class AppUpdate {
	/* 下载状态消息 */
	private static final int DOWNLOAD = 1;
	/**
	 * The two message codes that mHandler handles; neither message carries a payload, and the
	 * handler reads the static progress field instead.
	 */
	private static final int DOWNLOAD_FINISH = 2;

	/* 客户端当前版本号 */
	private static String currentAppVersionCode = "0";
	/**
	 * Static and overwritten by each new instance, so the dialogs, startService and
	 * DownloadManager always use the Context passed in most recently.
	 */
	private static Context mContext;

	private static ProgressBar mProgress;
	private static Dialog mDownloadDialog;
	private static TextView textView;
	/**
	 * The download thread writes this percentage and the Handler reads it on its own thread to
	 * update the bar and the label.
	 */
	private static int progress;
	private static downloadApkThread loadapk;
	private static String sdpath = Environment.getExternalStorageDirectory()
			+ "/";

	/**
	 * Resolves to the external storage root followed by "classcrilefile"; both the download thread
	 * and installApk look for ClassCirle.apk in this folder.
	 */
	private static String mSavePath = sdpath + "classcrilefile";
	/**
	 * Shared between the version-check callback and the download thread; it is reset to "" when
	 * the user declines, when the app is already up to date, or when the request fails.
	 */
	private static String downloadurl = "";
	private static String downloadappname = "ClassCirle.apk";

	/**
	 * The download loop tests this after writing each chunk, so setting it to true stops the
	 * download after the current chunk.
	 */
	private static boolean cancelUpdate = false;

	/**
	 * The no-argument Handler constructor binds to the looper of whichever thread first
	 * initializes this class, so that first use has to happen on a thread that has a looper, such
	 * as the main thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				textView.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				// 下载完成安装程序
				textView.setText("100%");
				// The label is set to 100% before the installer starts, whatever the last computed
				// progress was.
				installApk();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only read and written through its static accessors; no other code in this class uses it.
	 */
	static String updateString = "";

	public static String getUpdateString() {
		return updateString;
	}

	public static void setUpdateString(String updateString) {
		AppUpdate.updateString = updateString;
	}

	private static PackageInfo packInfo;
	SharedPreferences share;

	/**
	 * Caches the installed version name so that VersionUpdate can compare it with the server's
	 * answer; if the lookup fails, it caches "".
	 */
	public AppUpdate(Context context) {
		mContext = context;
		currentAppVersionCode = getVersionName(mContext);
	}

	/*
	 * 升级
	 */
	public void VersionUpdate(Context context, final AboutUSActivity.CallBack callBack) {
		// 传递参数
		HttpParams params = new HttpParams();
		// Sends the app type 9, the download channel from Config, and the installed version name.
		params.put("apptype", 9);
		params.put("downloadchannel", Config.downloadChannel);
		params.put("version", getVersionName(context));
		HttpConfig config = new HttpConfig();
		// A cache time of 0 makes every check go to the server instead of being answered from a
		// cached response.
		config.cacheTime = 0;
		KJHttp kjh = new KJHttp(config);
		kjh.get(Config.HttpUrl + "v1/version/getversioninfo", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						HttpParserInfo parserInfo = HttpParserHelper
								.getParserInfo(t);
						// Integer.parseInt throws if State is not numeric. A state other than 200
						// or 100 does nothing, and the callback is not invoked.
						switch (Integer.parseInt(parserInfo.State)) {
						case 200:
							Gson gson = new Gson();
							Type type = new TypeToken<VersionUpdateEnitity>() {
							}.getType();
							final VersionUpdateEnitity versionInfo = gson
									.fromJson(parserInfo.body, type);
							// When the latest version is "", nothing happens and the callback is
							// not invoked. The versions are compared by string equality, not by
							// order, so an installed "2.1" against a server "2.0" still counts as
							// an update.
							String resposeCode = versionInfo
									.getLatestVersion();
							if (!resposeCode.equals("")) {
								if (!currentAppVersionCode.equals(resposeCode)) {
									// 更新
									if (versionInfo.getIsForceUpdate() == 0) {
										if (!versionInfo
												.getLatestVersionDownloadUrl()
												.equals("")) {
											// The URL is stored in the static field before the
											// dialog opens, so the button listeners read it from
											// there.
											downloadurl = versionInfo
													.getLatestVersionDownloadUrl();
											AlertDialog.Builder builder = new AlertDialog.Builder(
													mContext);
											StringBuffer sb = new StringBuffer();
											sb.append("更新日志：\n"
													+ versionInfo
															.getLatestVersionUpdateMemo());
											builder.setTitle(R.string.soft_update_title);
											builder.setMessage(sb.toString());
											builder.setPositiveButton(
													R.string.soft_update,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// The download starts before the callback is told
															// about the URL.
															updateAppVersion(
																	downloadurl,
																	versionInfo
																			.getLatestVersion());
															callBack.VersionBaseInfo(
																	downloadurl,
																	versionInfo);
														}
													});
											builder.setNegativeButton(
													R.string.cancel,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// 不更新
															downloadurl = "";
															callBack.VersionBaseInfo(
																	downloadurl,
																	versionInfo);
														}
													});
											Dialog noticeDialog = builder
													.create();
											noticeDialog.show();
										} else {
											// No URL was given, so no dialog is shown and the
											// callback receives the current value of the static
											// field.
											callBack.VersionBaseInfo(
													downloadurl, versionInfo);
										}
									} else if (versionInfo.getIsForceUpdate() == 1) {
										if (!versionInfo
												.getLatestVersionDownloadUrl()
												.equals("")) {
											// The forced path shows a dialog that cannot be
											// cancelled, and this path never invokes the callback.
											downloadurl = versionInfo
													.getLatestVersionDownloadUrl();
											// 强制更新
											AppUpdate.this
													.showForceNoticeDialog(
															downloadurl,
															versionInfo
																	.getLatestVersionUpdateMemo(),
															versionInfo
																	.getLatestVersion());
										} else {
											callBack.VersionBaseInfo(
													downloadurl, versionInfo);
										}
									}
								} else {
									// 已经是最新版本，不用更新
									downloadurl = "";
									callBack.VersionBaseInfo(downloadurl,
											versionInfo);
								}
							}
							break;
						case 100:
							// State 100 shows the server's error message as a toast and does not
							// invoke the callback.
							ViewInject.toast(parserInfo.ErrorMessage);
							break;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The callback receives "" and a null version object here, so callers have
						// to handle null.
						downloadurl = "";
						callBack.VersionBaseInfo(downloadurl, null);
					}
				});
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 if the package lookup throws.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Returns "" if the lookup throws; the constructor then caches "", and any non-empty
		// latest version from the server will differ from it.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取当前版本的类型
	 * 
	 * @return 始终为1
	 */
	public static int getVersiontype(Context context) {
		// The suffix after the last "_" is computed only for the log: "1.2_3" gives "3", and a
		// name with no "_" gives the whole name, since -1 + 1 is 0. The method returns 1 whatever
		// the version name is.
		String versionname = getVersionName(context);
		String versiontype = versionname.substring(versionname
				.lastIndexOf("_") + 1);
		Log.d("appupdate", "versiontype" + versiontype);
		return 1;
	}

	/**
	 * 获取安装包名
	 */
	public static String getPackageName(Context context) {
		// The result goes into the static packInfo. If the lookup throws, the method returns the
		// package name from an earlier successful call, or throws NullPointerException if no call
		// has succeeded yet.
		PackageManager packageManager = context.getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.packageName;
	}

	/***
	 * 下载APK
	 * 更新当前版本
	 */
	public static void updateApp(String mdownloadurl) {
		// 检查是否存在该路径
		File file = new File(mSavePath);
		// mkdirs creates any missing parent folders as well as the last one.
		if (!file.exists()) {
			file.mkdirs();
		}
		// Needs mContext to be set, so the constructor must have run first.
		DownloadManager downManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// 指定下载地址
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(mdownloadurl));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 显示下载页面
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);
		// 设置下载后文件存放的位置
		down.setDestinationInExternalPublicDir("/classcrilefile", downloadappname);
		// 将下载请求放入队列
		downManager.enqueue(down);
	}

	/***
	 * 是否存在新版本
	 */
	public void showNoticeDialog(final String url, String versiondesc,
			final String versioncode) {
		// Builds the same optional dialog that VersionUpdate shows, but this one invokes no
		// callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		StringBuffer sb = new StringBuffer();
		sb.append("更新日志：\n" + versiondesc);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(sb.toString());
		builder.setPositiveButton(R.string.soft_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateAppVersion(url, versioncode);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/***
	 * 是否存在新版本（强制更新）
	 */
	public void showForceNoticeDialog(final String url, String versiondesc,
			final String versioncode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		StringBuffer sb = new StringBuffer();
		sb.append("更新日志：\n" + versiondesc);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(sb.toString());
		// With cancelling off, neither the back key nor a tap outside closes the dialog, so the
		// user has to press one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.soft_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateAppVersion(url, versioncode);
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining a forced update ends the whole process.
						System.exit(0);
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 调用后台服务进行版本更新，并记录版本信息
	 */
	public void updateAppVersion(String url, String versioncode) {
		// The URL travels to VersionUpdateService as the "url" extra, and the service does the
		// download.
		mContext.startService(new Intent(mContext, VersionUpdateService.class)
				.putExtra("url", url));
		// The target version is saved as soon as the update starts, before the download has
		// finished, and the version name is set to a fixed message.
		share = mContext.getSharedPreferences("versionInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("version_name", "已是最新版本");
		editor.putString("version_code", versioncode);
		// commit writes the change synchronously, so it is on disk before the method returns.
		editor.commit();

	}

	/**
	 * 下载apk
	 */
	private static void downloadApk() {
		// Each call starts a new thread and stores it in the static loadapk field, replacing any
		// thread stored earlier.
		loadapk = new downloadApkThread();
		loadapk.start();
	}

	private static class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					URL url = new URL(downloadurl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last folder, so it fails if a parent folder is
						// missing.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "ClassCirle.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// read returns -1 at the end of the stream, and that -1 is added to count
						// before the check. With a length of 2048 and two full 1024-byte reads,
						// count is 2048 and progress is 100; the third read makes count 2047, so
						// 99 is posted just before DOWNLOAD_FINISH.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 安装APK文件
	 */
	private static void installApk() {
		File apkfile = new File(mSavePath, downloadappname);
		if (!apkfile.exists()) {
			// 创建多层目录
			apkfile.mkdirs();
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
