/*
 * Parses data received over XMPP. One method takes the numeric user id from the part of an address
 * before "@", and the others turn JSON body strings into bean objects with Gson. The methods share
 * no state; each creates its own Gson.
 */
package com.brirara.classcirle.xmpp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.bean.FriendInfo;
import com.brirara.classcirle.bean.NewFriend;
import com.brirara.classcirle.bean.XmppContentInfo;
import com.brirara.classcirle.bean.XmppFriendInfo;

import java.lang.reflect.Type;

/*
 * xmpp返回的消息解析类
 * */
public class XmppMessageParse {
	//解析ID
	public int ParseFromId(String from){
		int id=0;
		// For "123@host/res", indexOf gives 3, substring(0, 3) gives "123" and the result is 123.
		// Without an "@", the index is -1 and substring throws; a non-numeric prefix makes
		// parseInt throw NumberFormatException.
		int index=from.indexOf("@");	 
		id=Integer.parseInt(from.substring(0, index));
		return id;		
	}
	//解析内容
	public XmppContentInfo ParseBody(String body){
		Gson gson=new Gson();
 		// The TypeToken of a non-generic class gives the same Type as the class itself. Malformed
 		// JSON makes fromJson throw, and a null body makes it return null.
 		Type type=new TypeToken<XmppContentInfo>(){}.getType();
 		XmppContentInfo contentinfo=gson.fromJson(body, type);			
		return contentinfo;
	}
	//解析内容        朋友申请
	public XmppFriendInfo ParseFriendBody(String body){
		Gson gson=new Gson();
 		Type type=new TypeToken<XmppFriendInfo>(){}.getType();
 		XmppFriendInfo contentinfo=gson.fromJson(body, type);	 		
		return contentinfo;
	}
	//解析朋友信息
	public FriendInfo ParseFriend(String content)
	{	
		Gson gson=new Gson();
 		Type type=new TypeToken<FriendInfo>(){}.getType();
 		FriendInfo friend=gson.fromJson(content, type);	
 		return friend;
	}
	
	//解析新朋友信息
		public NewFriend ParseNewFriend(String content)
		{	
			Gson gson=new Gson();
	 		Type type=new TypeToken<NewFriend>(){}.getType();
	 		NewFriend friend=gson.fromJson(content, type);	
	 		return friend;
		}

}
