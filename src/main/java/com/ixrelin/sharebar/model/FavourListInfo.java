/*
 * One person who liked a post: avatar path, name and elapsed time. The elapsed time defaults to an
 * empty string rather than null.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 一个点赞的人
 */
public class FavourListInfo implements Serializable {
    public String headimages;
    public String username;
    public String elapsetime = "";

    public String getHeadimages() {
        return headimages;
    }

    public String getUsername() {
        return username;
    }

    public String getElapsetime() {
        return elapsetime;
    }
}
