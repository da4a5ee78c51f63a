/*
 * Response with code, state, referer and msg over a list of CouponInfo entries.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class CouponData implements Serializable {
    public int code;
    public String state;
    public String referer;
    public String msg;
    public List<CouponInfo> data;

}
