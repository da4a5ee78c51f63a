/*
 * Holds a ShopDetailUrl list, gurl, in a package-private field; the setter keeps the passed list
 * itself, not a copy.
 */
package com.ixrelin.sharebar.model;

import java.util.List;

public class ShopDetailGurl {
	List<ShopDetailUrl> gurl;
    
	public List<ShopDetailUrl> getGurl() {
		return gurl;
	}

	public void setGurl(List<ShopDetailUrl> gurl) {
		this.gurl = gurl;
	}

}
