/*
 * Public fields with getters, filled by deserialization. isreadnum is a plain int, so it stays 0
 * when not set, while the string fields stay null.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One message category of MessageData (集团公告, 系统通知 ...) with its unread count and last text.
 */
public class MessageInfo implements Serializable{
	public String msgid;//id
	public int isreadnum;//未读数
	public String msgname;//类别名
	public String msglist;//最新一条
	public String time;//时间
	public String logo;//图标地址
	public String getMsgid() {
		return msgid;
	}
	public int getIsreadnum() {
		return isreadnum;
	}
	public String getMsgname() {
		return msgname;
	}
	public String getMsglist() {
		return msglist;
	}
	public String getTime() {
		return time;
	}
	public String getLogo() {
		return logo;
	}
}
