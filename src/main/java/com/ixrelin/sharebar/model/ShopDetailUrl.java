/*
 * A single public url string with a getter and setter, so image lists deserialize as objects.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One image path, the element of ShopDetailGurl.gurl and ShopDetailDurl.durl.
 */
public class ShopDetailUrl implements Serializable {
	public String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
