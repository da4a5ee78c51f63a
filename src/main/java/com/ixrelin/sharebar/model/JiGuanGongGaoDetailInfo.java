/*
 * Announcement title, issue time and body as public strings with getters. Because the body is
 * HTML, it needs an HTML-capable view to display properly.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * The single announcement of JiGuanGongGaoDetailData; content is HTML.
 */
public class JiGuanGongGaoDetailInfo implements Serializable{
	public String issuetime;
	public String title;
	public String content;
	public String getIssuetime() {
		return issuetime;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
