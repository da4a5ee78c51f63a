/*
 * Status reply with code, state, referer and an int ispresent value.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DefaultData3 implements Serializable {
    public int code;
    public String state;
    public String referer;
    public int ispresent;

}
