package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class MyData implements Serializable{
	public int code;
	public MyInfo data;
	public String referer;
	public String state;
	/**
	 * realname sits on the wrapper, outside the MyInfo held in data.
	 */
	public String realname;
}
