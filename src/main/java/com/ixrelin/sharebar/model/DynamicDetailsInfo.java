/*
 * Detail of one post: author name and avatar, elapsed-time text, body, images, and comment and
 * like counts. content starts as an empty string and pictures as an empty list, so a response
 * without them reads as empty rather than null. There are getters but no setters.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */
public class DynamicDetailsInfo implements Serializable {
    public int did;
    public int isfavour;//0未点赞，1已点赞
    public String content = "";
    public String username;
    public String elapsetime;
    public int rnum;//评论数
    public int fnum;//点赞数
    public String headimages;
    public List<DynamicImagesInfo> pictures = new ArrayList<>();

    public int getIsfavour() {
        return isfavour;
    }

    public List<DynamicImagesInfo> getPictures() {
        return pictures;
    }

    public String getHeadimages() {
        return headimages;
    }

    public String getUsername() {
        return username;
    }

    public String getElapsetime() {
        return elapsetime;
    }

    public String getContent() {
        return content;
    }

    public int getRnum() {
        return rnum;
    }

    public int getFnum() {
        return fnum;
    }
}
