/*
 * One wealth-circle listing: post id, body, images, poster name and avatar, elapsed time, a
 * contact name and phone, and a reward amount. flag decides what the item offers the viewer.
 * content and pictures start empty instead of null, and umoney is a whole number. All fields are
 * read through getters and have no setters.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 财富圈的一条信息
 */
public class TreasureCircleInfo implements Serializable {
    public int did;
    public int flag;//0未付订金（显示支付按钮），1已付（可拨打电话），-1自己发布的
    public String content = "";
    public List<DynamicImagesInfo> pictures = new ArrayList<>();
    public String headimages;
    public String username;
    public String uname;//联系人
    public String elapsetime;
    public int umoney;//赏金
    public String utel;//联系电话

    public int getDid() {
        return did;
    }

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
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

    public String getUname() {
        return uname;
    }

    public String getElapsetime() {
        return elapsetime;
    }

    public int getUmoney() {
        return umoney;
    }

    public String getUtel() {
        return utel;
    }
}
