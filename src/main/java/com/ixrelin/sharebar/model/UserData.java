/*
 * Wraps one User object with ret, code and msg.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UserData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    public User data;


}
