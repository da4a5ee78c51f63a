/*
 * Wraps a VersionData1 payload with ret, code and msg.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 版本最新版本信息
 */

public class VersionData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    public VersionData1 data;

}
