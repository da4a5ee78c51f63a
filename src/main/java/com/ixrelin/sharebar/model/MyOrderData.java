/*
 * Holds a list of OrderData entries with code, state and referer. Every OrderData field is a
 * String, amounts included, so any arithmetic on them needs parsing first.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderData implements Serializable{
	public ArrayList<OrderData> data;
	public int code;
	public String state;
	public String referer;
	
	/**
	 * A non-static inner class: each instance keeps a hidden reference to a MyOrderData, so it
	 * must be created as outer.new OrderData(), and serializing one also writes that enclosing
	 * object.
	 */
	public class OrderData implements Serializable {
		public String orderid;
		public String ordernumber;
		public String money;
		public String delivermoney;
		public String submittime;
		public String delievername;
		public String allmoney;
		public String delievernum;
		@Override
		public String toString() {
			return "OrderData{" +
					"orderid='" + orderid + '\'' +
					", ordernumber='" + ordernumber + '\'' +
					", money='" + money + '\'' +
					", delivermoney='" + delivermoney + '\'' +
					", submittime='" + submittime + '\'' +
					", delievername='" + delievername + '\'' +
					", allmoney='" + allmoney + '\'' +
					", delievernum='" + delievernum + '\'' +
					'}';
		}
	}

	/**
	 * Each entry prints through its own toString, and null values print as 'null'. For example,
	 * one entry with only orderid 7 set gives data=[OrderData{orderid='7', ordernumber='null',
	 * ...}].
	 */
	@Override
	public String toString() {
		return "MyOrderData{" +
				"data=" + data +
				", code=" + code +
				", state='" + state + '\'' +
				", referer='" + referer + '\'' +
				'}';
	}
}
