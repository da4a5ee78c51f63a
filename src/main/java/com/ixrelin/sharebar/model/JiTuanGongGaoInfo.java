/*
 * Bean with six public fields, each also reachable through a getter and setter that read or assign
 * it with no checks or conversion.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One entry of the JiTuanGongGaoData list.
 */
public class JiTuanGongGaoInfo implements Serializable{
	public String url;
	public String title;
	public int myid;
	/**
	 * Kept as a String, so sorting or comparing entries by time needs parsing by the caller.
	 */
	public String issuetime;
	public String description;
	/**
	 * An int, not a boolean; no value range is enforced here.
	 */
	public int isread;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMyid() {
		return myid;
	}
	public void setMyid(int myid) {
		this.myid = myid;
	}
	public String getIssuetime() {
		return issuetime;
	}
	public void setIssuetime(String issuetime) {
		this.issuetime = issuetime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	
}
