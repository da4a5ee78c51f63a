/*
 * Holds a ShopDetailUrl list, durl, in a package-private field; the setter keeps the passed list
 * itself, not a copy.
 */
package com.ixrelin.sharebar.model;

import java.util.List;

public class ShopDetailDurl {
	List<ShopDetailUrl> durl;
    
	public List<ShopDetailUrl> getDurl() {
		return durl;
	}

	public void setDurl(List<ShopDetailUrl> durl) {
		this.durl = durl;
	}

}
