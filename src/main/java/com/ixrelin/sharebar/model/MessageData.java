/*
 * Wraps a MessageInfo list with code, state and ret; ret is a stored value, not data.size().
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class MessageData implements Serializable{
	public int code;//状态码
	public List<MessageInfo> data;//信息 
	public String state;
	
	public int ret;//消息总数

}
