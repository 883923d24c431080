/*
 * Decodes a raw response into HttpParserInfo with Gson, then reads the "Body" member again as raw
 * text so callers can decode it into their own types.
 */
package com.brirara.classcirle.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParserHelper {
	public static HttpParserInfo getParserInfo(String t){
		HttpParserInfo info;
		Gson Parsergson = new Gson();
    	Type HttpParsertype = new TypeToken<HttpParserInfo>() {
    	}.getType();
    	info = Parsergson.fromJson(t, HttpParsertype);
        try {
			// If "Body" is missing, the JSONException is printed and info is returned with body as
			// Gson left it.
			info.body=new JSONObject(t).getString("Body");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return info;
	}
}
