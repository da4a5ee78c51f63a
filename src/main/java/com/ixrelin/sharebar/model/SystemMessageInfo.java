/*
 * The time and text of a notice as public strings, with getters only.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One system notice of SystemMessageData.
 */
public class SystemMessageInfo implements Serializable {
    public String time;
    public String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
