/*
 * Gift record with public fields and getter/setter pairs. status is kept as a bare int and time as
 * text, and both pass through unchanged.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 赠品：名称、数量、到期时间、状态（0、1、2）
 */
public class PresentInfo implements Serializable {
	public String name;
	public int num;
	public String time;
	public int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
