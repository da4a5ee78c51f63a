/*
 * Account holder name and account number as public strings, each with a getter and setter; both
 * stay null until set.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 手动充值页面信息：收款账户
 */
public class ShouDongChongZhiInfo implements Serializable {
	public String accountname;
	public String accountnum;

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAccountnum() {
		return accountnum;
	}

	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
	}
}
