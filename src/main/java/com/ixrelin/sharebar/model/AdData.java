/*
 * Response wrapper with ret, code and msg around a list of AdInfo.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class AdData implements Serializable {
    public int ret;
    public int code;
    public String msg;
    public List<AdInfo> data;
}
