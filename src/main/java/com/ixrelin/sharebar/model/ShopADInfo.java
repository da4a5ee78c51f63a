/*
 * Holds an imageurl and an outurl, set together by the constructor and changeable later through
 * setters.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class ShopADInfo implements Serializable{
	public String imageurl;
	public String outurl;
	/**
	 * This is the only constructor, so no no-argument one exists; both values must be passed and
	 * are stored unchecked.
	 */
	public ShopADInfo(String imageurl, String outurl) {
		super();
		this.imageurl = imageurl;
		this.outurl = outurl;
	}
	public String getOuturl() {
		return outurl;
	}

	public void setOuturl(String outurl) {
		this.outurl = outurl;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
