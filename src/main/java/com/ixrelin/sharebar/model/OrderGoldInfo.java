/*
 * Holds a single double, ordergold, behind a plain getter and setter; it is 0.0 until set.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class OrderGoldInfo implements Serializable{
	public double ordergold;

	public double getOrdergold() {
		return ordergold;
	}

	public void setOrdergold(double ordergold) {
		this.ordergold = ordergold;
	}
}
