/*
 * The logged-in user's numeric id and name, read-only and filled by deserialization. It is
 * Serializable so it can be passed between screens.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

    private int uid;
    private String username;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
