package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class MessageData implements Serializable{
	public int code;//状态码
	public List<MessageInfo> data;//信息 
	public String state;
	
	/**
	 * Held apart from data, so it need not equal data.size().
	 */
	public int ret;//消息总数

}
