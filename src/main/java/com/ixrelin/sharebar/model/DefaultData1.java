/*
 * Status reply read by the register forms, which treat code 1 as success.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DefaultData1 implements Serializable {
    public String state;
    public int code;
    public String referer;
    public String msg;
    public int ispresent;

}
