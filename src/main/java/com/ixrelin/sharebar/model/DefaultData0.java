/*
 * Status reply whose data payload is a single int, beside code, ret and msg.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DefaultData0 implements Serializable {
    public int code;
    public int data;
    public int ret;
    public String msg;

}
