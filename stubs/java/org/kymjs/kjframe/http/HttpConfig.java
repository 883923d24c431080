/*
 * Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http): the timeout that KJHttp uses, and
 * the settings that the app assigns. This KJHttp keeps no cache, so cacheTime has nothing to age.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {
	/** connect and read timeout, in milliseconds */
	public static int TIMEOUT = 5000;
	public static int MAX_DOWNLOAD_TASK_SIZE = 2;
	/** minutes a response may be cached */
	public int cacheTime = 5;
}
