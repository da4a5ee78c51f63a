/*
 * Holds a SearchInfo list with code, ret and msg; ret is set independently of data.size().
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class SearchData implements Serializable{
	public int code;//状态码
	public List<SearchInfo> data;//信息 
	public int ret;//消息总数
	public String msg;

}
