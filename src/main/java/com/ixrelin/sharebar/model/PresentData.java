/*
 * Wraps a PresentInfo list with code, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class PresentData implements Serializable{
	public int code;//状态码
	public List<PresentInfo> data;//信息 
	public String referer;
	public String state;
}
