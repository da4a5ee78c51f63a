/*
 * Holds grade, membercode, userid and teamnum as ints and username and signtime as Strings, each
 * with a plain getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One team member entry.
 */
public class MyTeamInfo implements Serializable{
	public int grade;
	/**
	 * membercode and userid are separate ints; nothing here links them or checks one against the
	 * other.
	 */
	public int membercode;
	public String username;
	public int userid;
	public int teamnum;
	/**
	 * signtime is a String, so ordering by date needs parsing first.
	 */
	public String signtime;
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getMembercode() {
		return membercode;
	}
	public void setMembercode(int membercode) {
		this.membercode = membercode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getTeamnum() {
		return teamnum;
	}
	public void setTeamnum(int teamnum) {
		this.teamnum = teamnum;
	}
	public String getSigntime() {
		return signtime;
	}
	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}
	
}
