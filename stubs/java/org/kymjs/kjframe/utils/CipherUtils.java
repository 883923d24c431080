/*
 * Stand-in for the request signature of the app's KJFrame (org.kymjs.kjframe.utils): the MD5, in
 * lower-case hex, of the parameters' values in the order they were put, followed by the key.
 */
package org.kymjs.kjframe.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.kymjs.kjframe.http.HttpParams;

public class CipherUtils {

	public static String HttpParams2Md(HttpParams params, String key) {
		StringBuilder sb = new StringBuilder();
		for (String value : params.getValues().values()) sb.append(value);
		sb.append(key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
