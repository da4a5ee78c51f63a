package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */

public class TreasureCircleData implements Serializable {

    /**
     * This has the same ret, code and msg layout as SystemMessageData, with a list payload.
     */
    public int ret;
    public int code;
    public String msg;
    public List<TreasureCircleInfo> data;
}
