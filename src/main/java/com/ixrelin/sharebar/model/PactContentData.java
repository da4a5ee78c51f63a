/*
 * Pairs code and one PactContentInfo with referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class PactContentData implements Serializable{
	public int code;//状态码
	public PactContentInfo data;
	public String referer;
	public String state;
}
