/*
 * Carousel ad with an image path, where type decides whether link or cid is the one to use. Fields
 * are set only in the constructor, and Serializable lets the ad be passed in an Intent or Bundle.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 轮播广告：type 1 只展示，2 打开外链 link，3 跳到分类 cid
 */
public class AdInfo implements Serializable {

    private int type;
    private String path;
    private String link;
    private int cid;

    public AdInfo(int type, String path, String link, int cid) {
        this.type = type;
        this.path = path;
        this.link = link;
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }

    public int getCid() {
        return cid;
    }
}
