/*
 * Response wrapper: ret, code and msg report the outcome, and data holds the post detail.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class DynamicDetailsData implements Serializable {
    public int ret;
    public int code;
    public String msg;
    public DynamicDetailsInfo data;
}
