/*
 * Pairs code and one PersonalInfo with referer and state.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class PersonalData implements Serializable{
	public int code;
	public PersonalInfo data;
	public String referer;
	public String state;
}
