/*
 * Response for one product page: the product, two image lists, the selectable colours and sizes,
 * and a cart count. Each colour and size carries a private isSelected flag for marking the chosen
 * option. The flag starts at 0 and is changed only through its setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：商品信息、轮播图（goodurl）、详情图（descurl）以及颜色和尺码
 */
public class ShopDetailData implements Serializable {
	public int code;
	public int catnum;//购物车中的商品数量
	public ShopDetailInfo data;
	public ShopDetailGurl goodurl;
	public ShopDetailDurl descurl;
	public List<YanSe> yanse;
	public List<ChiMa> chima;
	public String referer;
	public String state;

	/** 颜色 */
	public static class YanSe implements Serializable {
		public String ysid;
		public String ysmc;
		private int isSelected = 0;

		public int getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(int isSelected) {
			this.isSelected = isSelected;
		}
	}

	/** 尺码 */
	public static class ChiMa implements Serializable {
		public String cmid;
		public String cmmc;
		private int isSelected = 0;

		public int getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(int isSelected) {
			this.isSelected = isSelected;
		}
	}
}
