/*
 * Response wrapper: code, msg and ret status values around one AboutUsInfo payload.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class AboutUsData implements Serializable {
    public int code;
    public String msg;
    public int ret;
    public AboutUsInfo data;
}
