package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息列表
 */

public class SystemMessageData implements Serializable {

    /**
     * This uses the status fields ret, code and msg instead of state and referer.
     */
    public int ret;
    public int code;
    public String msg;
    public List<SystemMessageInfo> data;
}
