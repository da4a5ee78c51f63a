/*
 * Wraps a system-message list with ret, code and msg fields.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息列表
 */

public class SystemMessageData implements Serializable {

    public int ret;
    public int code;
    public String msg;
    public List<SystemMessageInfo> data;
}
