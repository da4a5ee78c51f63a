/*
 * Wraps an OperateRecordsInfo list with code, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class OperateRecordsData implements Serializable{
	public int code;//状态码
	public List<OperateRecordsInfo> data;//信息 
	public String referer;
	public String state;

}
