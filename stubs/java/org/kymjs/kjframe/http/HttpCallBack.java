/*
 * Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http): KJHttp calls these on the main
 * thread, onPreStart before the request, then onSuccess with the body or onFailure with the HTTP
 * status (-1 when no answer came) and a message.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	public void onPreStart() {
	}

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
