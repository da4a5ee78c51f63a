package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Status code plus a list of LvYouFenInfo.
 */
public class LvYouFenData implements Serializable{
	public int code;//状态码
	public List<LvYouFenInfo> data;//信息 
	public String referer;
	public String state;
}
