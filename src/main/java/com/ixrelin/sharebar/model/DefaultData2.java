/*
 * Reply with an orderid; yhje is a boxed Double, so unset it is null, while the int zffs defaults
 * to 0.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DefaultData2 implements Serializable {
    public int code;
    public Double yhje;
    public String referer;
    public String state;
    public String msg;
    public String orderid;
    public int zffs;

}
