/*
 * A title and a body as public strings, with no accessors.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 签约页面的最新通告
 */
public class QianYueInfo implements Serializable {
	public String title;
	public String content;
}
