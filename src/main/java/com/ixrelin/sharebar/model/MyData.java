/*
 * Pairs code and one MyInfo with referer, state and a separate realname string.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class MyData implements Serializable{
	public int code;
	public MyInfo data;
	public String referer;
	public String state;
	public String realname;
}
