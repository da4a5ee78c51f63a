/*
 * One comment on a post: comment and author ids, author avatar and name, elapsed time and text.
 * elapsetime and content start as empty strings so they can be shown without null checks. There
 * are no setters.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 一条评论
 */
public class RevertListInfo implements Serializable {
    public int rid;//评论ID
    public int uid;//评论人ID
    public String headimages;
    public String username;
    public String elapsetime = "";
    public String content = "";

    public int getRid() {
        return rid;
    }

    public int getUid() {
        return uid;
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
}
