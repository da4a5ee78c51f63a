/*
 * Wraps a single manual-recharge reply: state, code and referer plus one ShouDongChongZhiInfo.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 手动充值
 */

public class ShouDongChongZhiData implements Serializable {

    public String state;
    public int code;
    public String referer;
    public ShouDongChongZhiInfo data;
}
