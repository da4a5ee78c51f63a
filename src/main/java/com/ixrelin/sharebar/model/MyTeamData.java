/*
 * Wraps a MyTeamInfo list with code, referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class MyTeamData implements Serializable{
	public int code;//状态码
	public List<MyTeamInfo> data;
	public String referer;
	public String state;
}
