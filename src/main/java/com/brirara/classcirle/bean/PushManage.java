/*
 * Registers and unregisters this device for push delivery by posting to a push notification
 * service. SendApply sends the user id, a fixed device type and the push SDK's client id.
 * SendUnApply sends only the user id. Both ignore the reply through empty callbacks.
 */
package com.brirara.classcirle.bean;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class PushManage 
{

	public static void SendApply(int UserId,Context context)
	{
		String Clientid = PushManager.getInstance().getClientid(context);
		Log.e("Clientid", new StringBuilder(String.valueOf(Clientid)).toString());
		// Without a client id nothing is posted, so the user stays unregistered until this is
		// called again.
		if (Clientid!=null) 
		{
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("user_id", UserId);
			params.put("device_type", 90);
			params.put("token", Clientid);
			kjh.post("http://push.example:9090/plugins/pushNotificationService/apply", params, new HttpCallBack() {
				
			});
		}
	}
	
	public static void SendUnApply(int UserId)
	{
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("user_id", UserId);
		kjh.post("http://push.example:9090/plugins/pushNotificationService/unapply", params, new HttpCallBack() {});
	}
	
}
