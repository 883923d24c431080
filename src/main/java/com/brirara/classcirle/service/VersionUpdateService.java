/*
 * Downloads an APK from the URL passed in the start intent and hands it to the system package
 * installer. The download runs on a new thread and writes the file as ClassCirle.apk in
 * CommonMethod's cache path. When requested, it shows the download progress in a custom
 * notification. The isDowning flag is set in onStartCommand and cleared when getApk bails out or
 * the thread ends, so only one download runs at a time. The noti and nm fields are shared between
 * the notification setup and the progress loop.
 */
package com.brirara.classcirle.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.brirara.classcirle.R;
import com.brirara.classcirle.utils.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.ui.ViewInject;

@SuppressLint("Registered")
public class VersionUpdateService extends Service {

    private Notification noti;
    private NotificationManager nm;
    private boolean isDowning;
    private boolean showNotifition;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getExtras().getString("url");
            // Progress is shown in the notification unless the caller passes false.
            showNotifition = intent.getBooleanExtra("showNotifition", true);
            // A start request that arrives while a download is running is ignored rather than
            // queued.
            if (url != null && !isDowning) {
                isDowning = true;
                // 下载最新版本
                getApk(url);
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which the null
        // check above skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getApk(final String url) {
        final String savePath = CommonMethod.getCachePath();
        // With no usable cache directory there is nowhere to save the file, so the flag is reset
        // and nothing is downloaded.
        if (null == savePath || "".equals(savePath.trim())) {
            isDowning = false;
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 判断是否通知栏显示状态，显示状态通过通知栏显示下载进度
                if (showNotifition) {
                    // 初始化状态栏
                    noti = new Notification();
                    noti.icon = R.drawable.ic_launcher;
                    noti.tickerText = getResources().getString(R.string.start_down);
                    noti.defaults = Notification.DEFAULT_SOUND;

                    RemoteViews remoteView = new RemoteViews(getPackageName(),
                            R.layout.updateversion_main);
                    remoteView.setProgressBar(R.id.update_progress, 100, 0, false);
                    // 设置更新显示视图
                    noti.contentView = remoteView;

                    // 空意图
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            VersionUpdateService.this, 0,
                            new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.contentIntent = contentIntent;

                    // 通知更新
                    nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The string resource id doubles as the notification id, so every later notify
                    // replaces this notification and cancel removes it.
                    nm.notify(R.string.update_text, noti);
                    noti.defaults = Notification.FLAG_NO_CLEAR;
                }
                File apk = new File(savePath + File.separator + "ClassCirle.apk");
                HttpURLConnection conn = null;
                try {
                    // 下载apk文件
                    URL sourceUrl = new URL(url);
                    conn = (HttpURLConnection) sourceUrl
                            .openConnection();
                    // Allows 20 seconds to connect and 10 minutes between reads, for a large file
                    // on a slow link.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(600000);
                    InputStream is = conn.getInputStream();
                    // getContentLength returns -1 when the size is unknown; the percentage then
                    // comes out negative and the bar is never advanced.
                    int fileLength = conn.getContentLength();
                    FileOutputStream fos = new FileOutputStream(apk);
                    byte[] data = new byte[4096];
                    int len;
                    int progress = 0;
                    int total = 0;
                    while ((len = is.read(data)) != -1) {
                        fos.write(data, 0, len);

                        // 是否显示通知栏通过通知栏显示下载进度
                        if (showNotifition) {
                            total += len;
                            // The percentage comes from the bytes read so far, for example 2048 of
                            // 8192 bytes gives 25.
                            int p = (int) (total * 1.0 / fileLength * 100.0);
                            // The notification is reposted only when the whole percent rises, so
                            // there are at most about 100 updates instead of one per 4096-byte
                            // block.
                            if (p > progress && noti != null && nm != null) {
                                // 更新进度
                                noti.contentView.setProgressBar(R.id.update_progress, 100,
                                        p, false);

                                nm.notify(R.string.update_text, noti);
                                progress = p;
                            }
                        }
                    }
                    // The progress notification is removed before the installer opens.
                    if (showNotifition) {
                        nm.cancel(R.string.update_text);
                        noti = null;
                        nm = null;
                    }
                    is.close();
                    fos.close();
                    // 启动安装apk
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    // NEW_TASK is required to start an activity from a service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apk),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败:去掉进度通知和不完整的文件,并告诉用户
                    if (nm != null) {
                        nm.cancel(R.string.update_text);
                    }
                    // The partial file is removed so an incomplete APK is never left behind.
                    apk.delete();
                    // The toast is posted to the main looper because this code runs on the
                    // download thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ViewInject.toast("网络不给力,请检查网络");
                        }
                    });
                } finally {
                    // Clearing the flag on every path, including failures, lets a later start
                    // command download again.
                    isDowning = false;
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
