/*
 * Turns push broadcasts into notifications. For action 10001 it decodes the byte payload as text
 * and posts it as a notification that opens AppStart when tapped. For action 10002 it only logs
 * the client id, and it ignores every other action.
 */
package com.brirara.classcirle.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.AppStart;

public class ClassCirlePushReceiver extends BroadcastReceiver {
	
	/**
	 * Every payload is posted under this one id, so each new notification replaces the one still
	 * showing instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;  

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decodes with the platform default charset, so the sender must encode the text
				// the same way.
				String data = new String(payload);

				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				long when = System.currentTimeMillis();
				Intent it = new Intent(context, AppStart.class);
				// The activity is launched from the notification rather than from an activity, so
				// it is started in a new task.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 and flags 0, so each notification reuses a single PendingIntent
				// for AppStart.
				PendingIntent contentItent = PendingIntent.getActivity(context, 0, it, 0);
				Notification myNotify = new Notification.Builder(context) 
					     .setSmallIcon(R.drawable.ic_launcher) 
					     .setContentTitle("班级圈") 
					     .setWhen(when) 
					     .setContentText(data) 
					     .setContentIntent(contentItent) 
					     .setAutoCancel(true)
					     .setDefaults(17)
					     .build(); 
				nm.notify(NOTIFICATION_ID, myNotify);
				

			}
			
			break;
			
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GetuiSdkDemo", "Got ClientID:" + cid);
			
			break;
	
		// Actions other than 10001 and 10002 are ignored.
		default:
			break;
		}
	}

}
