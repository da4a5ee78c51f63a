/*
 * Adds an operator name, with a getter and setter, to the fields it inherits.
 */
package com.ixrelin.sharebar.model;

/**
 * 功德分记录：LvYouFenInfo1 的分数和时间，外加操作人
 */
public class LvYouFenInfo extends LvYouFenInfo1 {
	public String operator;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
