/*
 * Holds a LatelyInfo list plus code, ret and msg; unlike most wrappers here it has no referer or
 * state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class LatelyData implements Serializable{
	public List<LatelyInfo> data;//信息 
	public int code;
	public int ret;
	public String msg;
}
