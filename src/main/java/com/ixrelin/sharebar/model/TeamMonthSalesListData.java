/*
 * Deserialized response: code and msg report the outcome, and data holds the rows. num and money
 * are strings, so any arithmetic on them needs parsing first.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Status code, message and one page of team sales rows (GetTeamlist and GetTeamdqlist).
 */
public class TeamMonthSalesListData implements Serializable {
	public int code;
	public String msg;
	public List<TeamMonthSalesListInfo> data;

	/**
	 * One row: a team member, a product and its quantity, and the sales amount.
	 */
	public static class TeamMonthSalesListInfo implements Serializable {
		public String username;
		public String goodsname;
		public String num;
		public String money;
	}
}
