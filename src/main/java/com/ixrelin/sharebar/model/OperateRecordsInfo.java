/*
 * Stores operatetime and operateexplain as Strings, operatemoney as a double and operatestyle as
 * an int, each behind a plain getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One operation record.
 */
public class OperateRecordsInfo implements Serializable{
	public String operatetime;
	public double operatemoney;
	/**
	 * An int code with no range check; its values are not defined in this class.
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
