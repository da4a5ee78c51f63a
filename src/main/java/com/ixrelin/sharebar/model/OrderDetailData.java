/*
 * Groups a DetailProduct list in product, a DetailPresent list in present and one DetailData
 * header in data, beside code, referer and state. All three nested classes hold only String
 * fields, numbers and amounts included, and each overrides toString to list every field it has.
 * The outer toString calls those through the lists and the data field, so printing an
 * OrderDetailData prints the whole tree.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailData implements Serializable {
	public int code;
	public String referer;
	public String state;
	public ArrayList<DetailProduct> product;
	public ArrayList<DetailPresent> present;
	public DetailData data;

	/**
	 * DetailProduct, DetailPresent and DetailData are non-static inner classes, so each instance
	 * needs an enclosing OrderDetailData and is built as outer.new DetailProduct().
	 */
	public class DetailProduct {
		public String goodsname;
		public String goodsnum;
		public String isgift;
		public String price;
		@Override
		public String toString() {
			return "DetailProduct{" +
					"goodsname='" + goodsname + '\'' +
					", goodsnum='" + goodsnum + '\'' +
					", isgift='" + isgift + '\'' +
					", price='" + price + '\'' +
					'}';
		}
	}

	public class DetailPresent {
		public String presentnum;
		public String presentname;

		@Override
		public String toString() {
			return "DetailPresent{" +
					"presentnum='" + presentnum + '\'' +
					", presentname='" + presentname + '\'' +
					'}';
		}
	}

	public class DetailData {
		public String ordercode;
		public String ordertime;
		public String ordermoney;
		public String orderdeliverfee;
		public String allmoney;
		public String delivername;
		public String receiveperson;
		public String receivephone;
		public String sheng;
		public String shi;
		public String qu;
		public String receiveaddress;
		public String leavemessage;
		public String orderstate;
		public String ydh;
		@Override
		public String toString() {
			return "DetailData{" +
					"ordercode='" + ordercode + '\'' +
					", ordertime='" + ordertime + '\'' +
					", ordermoney='" + ordermoney + '\'' +
					", orderdeliverfee='" + orderdeliverfee + '\'' +
					", allmoney='" + allmoney + '\'' +
					", delivername='" + delivername + '\'' +
					", receiveperson='" + receiveperson + '\'' +
					", receivephone='" + receivephone + '\'' +
					", sheng='" + sheng + '\'' +
					", shi='" + shi + '\'' +
					", qu='" + qu + '\'' +
					", receiveaddress='" + receiveaddress + '\'' +
					", leavemessage='" + leavemessage + '\'' +
					", orderstate='" + orderstate + '\'' +
					", ydh='" + ydh + '\'' +
					'}';
		}
	}

	/**
	 * product and present print in list form. For example, one product whose goodsname is A, with
	 * nothing else set, shows as product=[DetailProduct{goodsname='A', goodsnum='null',
	 * isgift='null', price='null'}].
	 */
	@Override
	public String toString() {
		return "OrderDetailData{" +
				"code=" + code +
				", referer='" + referer + '\'' +
				", state='" + state + '\'' +
				", product=" + product +
				", present=" + present +
				", data=" + data +
				'}';
	}
}
