/*
 * Top-level product category: a numeric parent id and a display name, with getters and setters for
 * both.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 商品一级分类
 */
public class ParentCategoryInfo implements Serializable {
	public int parentid;
	public String name;

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
