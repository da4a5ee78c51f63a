/*
 * Pairs code and one QianYueInfo with referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class QianYueData implements Serializable{
	public int code;//状态码
	public QianYueInfo data;
	public String referer;
	public String state;
}
