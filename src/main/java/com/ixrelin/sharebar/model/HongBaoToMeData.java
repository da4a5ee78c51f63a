/*
 * Response with code, state and referer over a list of HongBaoToMeInfo rows.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class HongBaoToMeData implements Serializable {
    public int code;
    public String state;
    public String referer;
    public List<HongBaoToMeInfo> data;
}
