/*
 * Wraps a list of TreasureCircleInfo entries with ret, code and msg fields.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */

public class TreasureCircleData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    public List<TreasureCircleInfo> data;
}
