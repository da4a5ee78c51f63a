/*
 * One post in a list. It has the same author, text, image and count fields as the detail, plus a
 * collect flag, and content and pictures start empty instead of null. fnum is the only field with
 * a setter, so a shown item's like count can be changed in place. The flags are public and can be
 * assigned directly.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表的一条动态
 */
public class DynamicInfo implements Serializable {
    public int did;//动态ID
    public int isfavour;//0未点赞，1已点赞
    public int iscollect;//0未收藏，1已收藏
    public String content = "";
    public String username;
    public String elapsetime;
    public int rnum;//评论数
    public int fnum;//点赞数
    public String headimages;//头像的相对路径
    public List<DynamicImagesInfo> pictures = new ArrayList<>();

    public int getDid() {
        return did;
    }

    public int getIsfavour() {
        return isfavour;
    }

    public int getIscollect() {
        return iscollect;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getElapsetime() {
        return elapsetime;
    }

    public int getRnum() {
        return rnum;
    }

    public int getFnum() {
        return fnum;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    public String getHeadimages() {
        return headimages;
    }

    public List<DynamicImagesInfo> getPictures() {
        return pictures;
    }
}
