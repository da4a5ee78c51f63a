/*
 * Pairs an int code with one JiGuanGongGaoDetailInfo and the referer and state strings.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class JiGuanGongGaoDetailData implements Serializable{
	public int code;//状态码
	public JiGuanGongGaoDetailInfo data;
	public String referer;
	public String state;
}
