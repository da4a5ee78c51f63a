/*
 * Holds a CartData list with code and presentnum. All CartData fields are Strings, prices and
 * counts included, so totals need parsing first. Both classes override toString, and the outer one
 * embeds each entry's text through the list.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartData implements Serializable {
    public ArrayList<CartData> data;
    public int code;
    public int presentnum; //可领取礼品数量

	/**
	 * CartData is a static nested class, so it can be built as new ShopCartData.CartData() without
	 * any ShopCartData instance.
	 */
	public static class CartData {
		public String id;//品牌
		public String imgurl;//图片
		public String goodsname;//商品名
		public String goodsprice;//单价
		public String guige;
		public String giftnum;
		public String goodsnum;//商品数量
		public String cartid;//商品在购物车的id
		/**
		 * giftnum2 and guige do not appear in CartData.toString.
		 */
		public String giftnum2;

		@Override
		public String toString() {
			return "CartData{" +
					"imgurl='" + imgurl + '\'' +
					", goodsprice='" + goodsprice + '\'' +
					", id='" + id + '\'' +
					", cartid='" + cartid + '\'' +
					", giftnum='" + giftnum + '\'' +
					", goodsnum='" + goodsnum + '\'' +
					", goodsname='" + goodsname + '\'' +
					'}';
		}
	}

    @Override
    public String toString() {
        return "ShopCartData{" +
                "presentnum=" + presentnum +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
