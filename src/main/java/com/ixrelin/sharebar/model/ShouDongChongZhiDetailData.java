/*
 * Wraps a list of recharge records; unlike its siblings it is not Serializable, though its
 * elements are.
 */
package com.ixrelin.sharebar.model;

import java.util.List;

/**
 * 充值记录
 */

public class ShouDongChongZhiDetailData {

    public String state;
    public int code;
    public String referer;
    public List<ShouDongChongZhiDetailInfo> data;
}
