/*
 * Category with a numeric cid, a display name and a string catid. All fields are set only in the
 * constructor. sort is stored and serialized but has no getter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 动态/财富圈分类
 */
public class CategoryInfo implements Serializable {

    private int cid;
    private String name;
    private String catid;
    private String sort;

    public CategoryInfo(int cid, String name, String catid, String sort) {
        this.cid = cid;
        this.name = name;
        this.catid = catid;
        this.sort = sort;
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getCatid() {
        return catid;
    }
}
