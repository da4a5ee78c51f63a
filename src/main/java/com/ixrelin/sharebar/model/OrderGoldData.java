/*
 * Pairs code and one OrderGoldInfo with referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class OrderGoldData implements Serializable{
	public int code;//状态码
	public OrderGoldInfo data;
	public String referer;
	public String state;
}
