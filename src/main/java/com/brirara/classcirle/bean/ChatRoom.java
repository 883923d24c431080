/*
 * Holds one chat-room entry as a plain record: the room and its display data, the unread count,
 * the last message with its date, and flags for system rooms and role, all readable through public
 * fields or the matching getters and setters.
 */
package com.brirara.classcirle.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 聊天室全属性
 */
public class ChatRoom implements Serializable {

    /**
     * Fixed at 1 so that serialized ChatRoom objects stay readable after compatible changes to the
     * class; changing it makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The kjframe Id annotation marks indexId as the record's key when ChatRoom is stored through
     * that library's database layer.
     */
    @Id
    public int indexId;
    public int roomId; // 教室Id
    public String headportrait;//头像
    public String nikename;//昵称
    public int unmessage;//未读消息数
    public String msg;//最后一条消息
    public String date;//消息日期
    public boolean isSystemRoom; // 系统默认房间
    public int RoleType; // 角色类型
    /**
     * The kind of the last message, stored as a bare int with no range check; the setter accepts
     * any value.
     */
    public int msgType;
    public int Weight; // 权重值

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getMsgType() {
	    return msgType;
	}

	public void setMsgType(int msgType) {
	    this.msgType = msgType;
	}

    public int getRoleType() {
	    return RoleType;
	}

	public void setRoleType(int roleType) {
	    RoleType = roleType;
	}

	public boolean isSystemRoom() {
	    return isSystemRoom;
	}

	public void setSystemRoom(boolean isSystemRoom) {
	    this.isSystemRoom = isSystemRoom;
	}

	public int getUnmessage() {
        return unmessage;
    }

    public void setUnmessage(int unmessage) {
        this.unmessage = unmessage;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }
}
