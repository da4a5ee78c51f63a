/*
 * Bean with three String fields, erweimaurl, appurl and zhuceurl, each read and set as is with no
 * format check.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class ORCodeInfo implements Serializable{
	/**
	 * Unset fields stay null, and the getters return them unchanged.
	 */
	public String erweimaurl;//二维码图片
	public String appurl;//app 地址
	public String zhuceurl;//注册地址
	public String getErweimaurl() {
		return erweimaurl;
	}
	public void setErweimaurl(String erweimaurl) {
		this.erweimaurl = erweimaurl;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	public String getZhuceurl() {
		return zhuceurl;
	}
	public void setZhuceurl(String zhuceurl) {
		this.zhuceurl = zhuceurl;
	}

}
