/*
 * Account bean holding an int mycode and ten String fields such as username, name, photourl,
 * phonenum and emailaccount. Every field is public, so callers can bypass the getters and setters,
 * which only read or assign the field. No getter substitutes a default, so a field that was never
 * set comes back as null, or as 0 for mycode.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * Account profile.
 */
public class MyInfo implements Serializable{
	
	public int mycode;//用户编码
	public String username;//用户名字
	public String name;//昵称
	public String photourl;//头像路径
	public String alipayname;//支付宝账户姓名
	public String alipayaccount;//支付宝账户
	/**
	 * phonenum is a String, so leading zeros and symbols such as + survive; nothing checks its
	 * format.
	 */
	public String phonenum;	//电话号码
	public String emailaccount; //电子邮箱
	public String wechataccount; //微信账号
	public String emergencyperson;//急救人
	/**
	 * Also a String with no format check; it is independent of emergencyperson, and either can be
	 * null without the other.
	 */
	public String emergencypersonnum;//急救人号码
	public int getMycode() {
		return mycode;
	}
	public void setMycode(int mycode) {
		this.mycode = mycode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public String getAlipayname() {
		return alipayname;
	}
	public void setAlipayname(String alipayname) {
		this.alipayname = alipayname;
	}
	public String getAlipayaccount() {
		return alipayaccount;
	}
	public void setAlipayaccount(String alipayaccount) {
		this.alipayaccount = alipayaccount;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getEmailaccount() {
		return emailaccount;
	}
	public void setEmailaccount(String emailaccount) {
		this.emailaccount = emailaccount;
	}
	public String getWechataccount() {
		return wechataccount;
	}
	public void setWechataccount(String wechataccount) {
		this.wechataccount = wechataccount;
	}
	public String getEmergencyperson() {
		return emergencyperson;
	}
	public void setEmergencyperson(String emergencyperson) {
		this.emergencyperson = emergencyperson;
	}
	public String getEmergencypersonnum() {
		return emergencypersonnum;
	}
	public void setEmergencypersonnum(String emergencypersonnum) {
		this.emergencypersonnum = emergencypersonnum;
	}
	

}
