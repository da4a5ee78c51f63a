package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike most wrappers here, it carries ret and msg instead of referer and state.
 */
public class LatelyData implements Serializable{
	public List<LatelyInfo> data;//信息 
	public int code;
	public int ret;
	public String msg;
}
