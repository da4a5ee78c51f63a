/*
 * Wraps a ShopADInfo list with code, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class ShopADData implements Serializable{
	public int code;//状态码
	public List<ShopADInfo> data;//信息 
	public String referer;
	public String state;
}
