/*
 * Response wrapper with ret, code and msg over a list of DynamicInfo.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class DynamicData implements Serializable {
    public int ret;
    public int code;
    public String msg;
    public List<DynamicInfo> data;
}
