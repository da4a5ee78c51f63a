/*
 * Response with state, code and referer over a list of GongdanInfo rows.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class GongdanData implements Serializable {
    public String state;
    public int code;
    public String referer;
    public List<GongdanInfo> data;
}
