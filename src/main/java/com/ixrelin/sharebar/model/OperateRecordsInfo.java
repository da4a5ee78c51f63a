package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One operation record. operatemoney is a double, so amounts carry binary floating-point rounding.
 */
public class OperateRecordsInfo implements Serializable{
	public String operatetime;
	public double operatemoney;
	/**
	 * A plain int; this class defines no meaning for its values.
	 */
	public int operatestyle;
	public String operateexplain;
	public String getOperatetime() {
		return operatetime;
	}
	public void setOperatetime(String operatetime) {
		this.operatetime = operatetime;
	}
	public double getOperatemoney() {
		return operatemoney;
	}
	public void setOperatemoney(double operatemoney) {
		this.operatemoney = operatemoney;
	}
	public int getOperatestyle() {
		return operatestyle;
	}
	public void setOperatestyle(int operatestyle) {
		this.operatestyle = operatestyle;
	}
	public String getOperateexplain() {
		return operateexplain;
	}
	public void setOperateexplain(String operateexplain) {
		this.operateexplain = operateexplain;
	}

}
