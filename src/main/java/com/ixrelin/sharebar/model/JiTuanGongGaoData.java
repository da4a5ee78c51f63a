/*
 * Wraps a JiTuanGongGaoInfo list with code, noreadnum, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class JiTuanGongGaoData implements Serializable{
	public int code;//状态码
	/**
	 * Stored as set; nothing here counts it from the isread values in data.
	 */
	public int noreadnum;//未读条数
	public List<JiTuanGongGaoInfo> data;//信息
	public String referer;
	public String state;
}
