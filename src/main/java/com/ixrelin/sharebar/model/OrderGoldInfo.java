package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * Holds one double amount; no rounding is applied here.
 */
public class OrderGoldInfo implements Serializable{
	public double ordergold;

	public double getOrdergold() {
		return ordergold;
	}

	public void setOrdergold(double ordergold) {
		this.ordergold = ordergold;
	}
}
