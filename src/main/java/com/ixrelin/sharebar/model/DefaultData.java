/*
 * Bare status reply: ret, code and msg with no payload.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DefaultData implements Serializable {
    public int ret;
    public int code;
    public String msg;

}
