package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UserData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    /**
     * data holds a single User object and stays null until it is assigned.
     */
    public User data;


}
