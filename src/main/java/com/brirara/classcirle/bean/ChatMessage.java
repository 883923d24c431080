/*
 * Holds one chat message: the sender, the time, the text or media details, the room, and whether
 * the user sent it. The fields are public and also have getters and setters. It is Serializable
 * under a fixed id, and its indexId field carries KJFrame's database @Id annotation.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 聊天消息数据
 */
public class ChatMessage  implements Serializable{

	/**
	 * An explicit no-argument constructor, so code that creates instances by reflection can call
	 * it.
	 */
	public ChatMessage() {
		super();
	}

	/**
	 * Fixed so the serialized form keeps the same id when fields change in a compatible way.
	 */
	private static final long serialVersionUID = 2208670334189912193L;//序列化id
	@Id
	public int indexId;

	public int userid;					//用户ID
	public String date;					//当前时间
	public String msg;					//消息内容
	public int type;       			//消息类型
	public String musictime;			//多媒体消息时长
	public String nikename;			//用户昵称
	public String loc_imgpath;		//缩略图地址 
	/**
	 * This int has no comment of its own; isIsload() and getIsload() both return it.
	 */
	public int isload;
	public String headportrait;		//用户头像
	public boolean unmessage;		//true:自己发信息,false:对方发信息
	public int roomid;				//所选房间号
	public String GUID;				//文件编号
	public String loctiontime;		   //多媒体录音和视频的时间
	
	public String getLoctiontime() {
		return loctiontime;
	}
	public void setLoctiontime(String loctiontime) {
		this.loctiontime = loctiontime;
	}
	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		GUID = gUID;
	}
	public int getRoomid() {
		return roomid;
	}
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	public boolean isUnmessage() {
		return unmessage;
	}
	public void setUnmessage(boolean unmessage) {
		this.unmessage = unmessage;
	}
	public String getHeadportrait() {
		return headportrait;
	}
	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
	/**
	 * Despite the "is" prefix this returns an int, the same value as getIsload().
	 */
	public int isIsload() {
		return isload;
	}
	public void setIsload(int isload) {
		this.isload = isload;
	}
	public String getLoc_imgpath() {
		return loc_imgpath;
	}
	public void setLoc_imgpath(String loc_imgpath) {
		this.loc_imgpath = loc_imgpath;
	}
	public int getIsload() {
		return isload;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getMusictime() {
		return musictime;
	}
	public void setMusictime(String musictime) {
		this.musictime = musictime;
	}
	public int getIndexId() {
		return indexId;
	}
	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	
}
