/*
 * Holds one HongBaoToMeInfo record: an int recordid, three double amounts and a time string. Each
 * is a public field that can also be reached through a getter and setter pair, which only read or
 * assign it.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class HongBaoToMeInfo implements Serializable{
	public int recordid;//id
	public double transgold;//金额
	public double extrafee;//手续费
	/**
	 * Nothing here derives realgold from transgold and extrafee; all three are set independently.
	 */
	public double realgold;//实际
	public String time;//时间
	public int getRecordid() {
		return recordid;
	}
	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}
	public double getTransgold() {
		return transgold;
	}
	public void setTransgold(double transgold) {
		this.transgold = transgold;
	}
	public double getExtrafee() {
		return extrafee;
	}
	public void setExtrafee(double extrafee) {
		this.extrafee = extrafee;
	}
	public double getRealgold() {
		return realgold;
	}
	public void setRealgold(double realgold) {
		this.realgold = realgold;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
