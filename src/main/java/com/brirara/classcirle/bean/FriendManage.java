/*
 * Static helpers for friend relationships, in three parts: two signed POST requests (apply and
 * unfriend), a membership check over an in-memory list, and three save overloads that upsert into
 * the local FriendInfo table through BaseActivity.db. Each request builds HttpParams, adds a
 * "ciphertext" value computed from those params, posts to Config.HttpUrl plus an endpoint path,
 * and decodes the reply with HttpParserHelper. Each reply is then handled by switching on its
 * numeric State. Each save overload looks up a row by UserInfoID, then either flags the existing
 * row as a friend or creates a new row from the source object's profile fields.
 */
package com.brirara.classcirle.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.clrle.Config;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.CipherUtils;

public class FriendManage {

	/**
	 * Receives the ApplyStatus value from the server body, truncated to an int. It is called only
	 * on State 200.
	 */
	public interface FriendStatusCallBack {
		public void getStatus(int status);
	}
	/**
	 * 申请好友
	 * 
	 * @param Userid
	 * @param Friendid
	 * @param Description
	 */
	public static void applyFriend(int Userid, int Friendid, String Description,final FriendStatusCallBack callback) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		final HttpParams params = new HttpParams();
		params.put("userinfoid", Userid);
		params.put("frienduserinfoid", Friendid);
		params.put("authenticationinformation", Description);
		// HttpParams2Md takes the params as they stand at this point. That is why the three
		// request fields go in first and "ciphertext" is put only afterwards.
		String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY");
		params.put("ciphertext", ciphertext);
		kjh.post(
				Config.HttpUrl
						+ "v1/Friend/ApplyFriend",
				params, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						// State is a string parsed here. Only 200 and 100 are handled, so any
						// other State produces neither a callback nor a toast.
						switch (Integer.parseInt(info.State)) {
						case 200:
							Gson g = new Gson();
							LinkedHashMap<String, Object> o = new LinkedHashMap<String, Object>();
							// The body is decoded into a generic map, so Gson gives numbers as
							// Double. For example, ApplyStatus 1 arrives as 1.0, toString gives
							// "1.0", parseFloat gives 1.0, and the cast passes 1 to the callback.
							Type type = new TypeToken<LinkedHashMap<String, Object>>() {
							}.getType();
							o = g.fromJson(info.body, type);
							float status = Float.parseFloat(o.get("ApplyStatus")
									.toString());
							// With a null callback the status is still parsed but is then
							// discarded.
							if (callback != null)
								callback.getStatus((int)status);
							break;
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						super.onSuccess(t);
					}
				});
	}

	/**已经是好友**/
	public static boolean GetisFriend(int UserInfoID,List<FriendInfo> friend) {
		for (FriendInfo iterable_element : friend) {
			if(iterable_element.UserInfoID==UserInfoID)
				return true;
		}
		return false;
	}

	/**
	 * 删除好友
	 * 
	 * @param Userid
	 * @param Friendid
	 */
	public static void deleteFriend(int Userid, int Friendid) {
		// Signed the same way as applyFriend but without a description. There is no callback, so
		// the caller learns nothing of the result; only State 100 produces a toast.
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userinfoid", Userid);
		params.put("frienduserinfoid", Friendid);
		String ciphertext = CipherUtils.HttpParams2Md(params, "YOUR_CIPHER_KEY");
		params.put("ciphertext", ciphertext);
		kjh.post(
				Config.HttpUrl
						+ "v1/Friend/UnFriend",
				params, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						HttpParserInfo info = HttpParserHelper.getParserInfo(t);
						switch (Integer.parseInt(info.State)) {
						case 100:
							ViewInject.toast(info.ErrorMessage);
							break;
						}
						super.onSuccess(t);
					}
				});
	}
	
	
	//============================================================================================== 
    //================================================存储到数据库=====================================
    //==============================================================================================    
    
    public static void save(NewFriend friend){
    	// Upsert keyed on UserInfoID, with the where clause built by concatenating the int id.
    	// When rows match, only the first one is changed: isFriend becomes 1 and the row is
    	// written back, while its other columns keep their stored values.
    	List<FriendInfo> list=BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID="+friend.UserInfoID);
    	if(list.size()>0){
    		FriendInfo info=list.get(0);
    		info.isFriend=1;
    		BaseActivity.db.update(info,"UserInfoID="+info.UserInfoID);
    	}else{
    		FriendInfo info=new FriendInfo();
    		info.AddTime=friend.AddTime;
    		info.Birthday=friend.Birthday;
    		info.City=friend.City;
    		info.Description=friend.Description;
    		info.District=friend.District;
    		info.Email=friend.Email;
    		info.IDCard=friend.IDCard;
    		info.isFriend=1;
    		info.LastLoginTime=friend.LastLoginTime;
    		// Only the NewFriend overload copies PartnerInfoName; the other two overloads leave it
    		// at its default in new rows.
    		info.PartnerInfoName=friend.PartnerInfoName;
    		info.Phone=friend.Phone;
    		info.Photo=friend.Photo;
    		info.Profile=friend.Profile;
    		info.Province=friend.Province;
    		info.QQ=friend.QQ;
    		info.RealName=friend.RealName;
    		info.RoleType=friend.RoleType;
    		info.Sex=friend.Sex;
    		info.TeacherType=friend.TeacherType;
    		info.UserInfoID=friend.UserInfoID;
    		info.UserName=friend.UserName;
    		info.VIPCardNumber=friend.VIPCardNumber;
    		BaseActivity.db.save(info);
    	}
    }
    
    public static void save(ExtensionUserInfo friend){
    	// Same upsert as the NewFriend overload. TeacherType comes from this subclass's own field,
    	// and the other copied fields are read from the object as declared.
    	List<FriendInfo> list=BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID="+friend.UserInfoID);
    	if(list.size()>0){
    		FriendInfo info=list.get(0);
    		info.isFriend=1;
    		BaseActivity.db.update(info,"UserInfoID="+info.UserInfoID);
    	}else{
    		FriendInfo info=new FriendInfo();
    		info.AddTime=friend.AddTime;
    		info.Birthday=friend.Birthday;
    		info.City=friend.City;
    		info.Description=friend.Description;
    		info.District=friend.District;
    		info.Email=friend.Email;
    		info.IDCard=friend.IDCard;
    		info.isFriend=1;
    		info.LastLoginTime=friend.LastLoginTime;
    		info.Phone=friend.Phone;
    		info.Photo=friend.Photo;
    		info.Profile=friend.Profile;
    		info.Province=friend.Province;
    		info.QQ=friend.QQ;
    		info.RealName=friend.RealName;
    		info.RoleType=friend.RoleType;
    		info.Sex=friend.Sex;
    		info.TeacherType=friend.TeacherType;
    		info.UserInfoID=friend.UserInfoID;
    		info.UserName=friend.UserName;
    		info.VIPCardNumber=friend.VIPCardNumber;
    		BaseActivity.db.save(info);
    	}
    }
    
    public static void save(Nearby friend){
    	// Same upsert as the ExtensionUserInfo overload, reading the same set of fields from a
    	// Nearby object.
    	List<FriendInfo> list=BaseActivity.db.findAllByWhere(FriendInfo.class, "UserInfoID="+friend.UserInfoID);
    	if(list.size()>0){
    		FriendInfo info=list.get(0);
    		info.isFriend=1;
    		BaseActivity.db.update(info,"UserInfoID="+info.UserInfoID);
    	}else{
    		FriendInfo info=new FriendInfo();
    		info.AddTime=friend.AddTime;
    		info.Birthday=friend.Birthday;
    		info.City=friend.City;
    		info.Description=friend.Description;
    		info.District=friend.District;
    		info.Email=friend.Email;
    		info.IDCard=friend.IDCard;
    		info.isFriend=1;
    		info.LastLoginTime=friend.LastLoginTime;
    		info.Phone=friend.Phone;
    		info.Photo=friend.Photo;
    		info.Profile=friend.Profile;
    		info.Province=friend.Province;
    		info.QQ=friend.QQ;
    		info.RealName=friend.RealName;
    		info.RoleType=friend.RoleType;
    		info.Sex=friend.Sex;
    		info.TeacherType=friend.TeacherType;
    		info.UserInfoID=friend.UserInfoID;
    		info.UserName=friend.UserName;
    		info.VIPCardNumber=friend.VIPCardNumber;
    		BaseActivity.db.save(info);
    	}
    }

}
