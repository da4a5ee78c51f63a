/*
 * Pairs code and one ORCodeInfo with referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class ORCodeData implements Serializable{
	public int code;//状态码
	public ORCodeInfo data;
	public String referer;
	public String state;
}
