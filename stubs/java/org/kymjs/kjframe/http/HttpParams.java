/*
 * Stand-in for KJFrame's HttpParams (org.kymjs.kjframe.http): the request's parameters in the
 * order they are put; a File parameter makes KJHttp send the request as multipart.
 */
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		files.put(key, file);
	}

	public Map<String, String> getValues() {
		return values;
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
