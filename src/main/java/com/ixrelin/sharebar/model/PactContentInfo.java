/*
 * Holds one String, pcontent, which is read and written through getUrl and setUrl; no accessor
 * uses the field's own name.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class PactContentInfo implements Serializable{
	public String pcontent;//推广协议内容

	public String getUrl() {
		return pcontent;
	}

	public void setUrl(String url) {
		this.pcontent = url;
	}
	
}
