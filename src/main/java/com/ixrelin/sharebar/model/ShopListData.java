/*
 * Wraps a product-list reply: a state, numeric code and referer, an int catnum, and the
 * ShopListInfo rows.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 */

public class ShopListData implements Serializable {

    public String state;
    public int code;
    public String referer;
    public int catnum;
    public List<ShopListInfo> data;
}
