package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 版本最新版本信息
 */

public class VersionData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    /**
     * The payload is wrapped again in VersionData1 instead of being held directly.
     */
    public VersionData1 data;

}
