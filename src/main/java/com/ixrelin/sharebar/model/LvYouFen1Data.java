/*
 * Wraps a list of LvYouFenInfo1 with code, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class LvYouFen1Data implements Serializable{
	public int code;//状态码
	public List<LvYouFenInfo1> data;//信息 
	public String referer;
	public String state;
}
