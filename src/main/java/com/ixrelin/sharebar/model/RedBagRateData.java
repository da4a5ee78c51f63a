/*
 * Has no data object; code, an int num, realname, alipayaccount, referer and state sit directly on
 * it.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class RedBagRateData implements Serializable{
	public int code;//状态码
	public int num;//可解锁数量
	public String realname;//真实名字
	public String alipayaccount;//支付宝账号
	public String referer;
	public String state;

}
