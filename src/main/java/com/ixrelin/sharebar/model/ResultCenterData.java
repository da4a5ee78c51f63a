/*
 * Groups an ordergold String, a double fee, the int fields code, ispresent and by, and three
 * nested parts: one AddressData, a list of GoodsDetailData and a list of DelieverDetailData. Each
 * nested class overrides toString, and the outer toString chains through its fields and lists to
 * print them.
 */
package com.ixrelin.sharebar.model;

import java.util.ArrayList;

public class ResultCenterData {
	/**
	 * ordergold is a String while fee is a double, so any total that mixes them needs ordergold
	 * parsed first.
	 */
	public String ordergold;//提交订单的金币数量	
	public double fee;
	public int code;
	public int ispresent;//是否显示礼物信息
	public AddressData addressdata;//收货人信息
	public ArrayList<GoodsDetailData> goodsdata;//商品信息
	public ArrayList<DelieverDetailData> delieverdata;//快递信息
	/**
	 * by is not part of toString, so it does not show in printed output.
	 */
	public int by;

	/**
	 * The three nested classes are non-static inner classes, so their instances need an enclosing
	 * ResultCenterData and are built as outer.new AddressData().
	 */
	public class AddressData{
    public String province;
    public String city;
    public String block;
    public String detailaddress;
    public String getname;
    public String phonenum;
    /**
     * addresid is left out of AddressData.toString.
     */
    public String addresid;
		@Override
		public String toString() {
			return "AddressData{" +
					"province='" + province + '\'' +
					", city='" + city + '\'' +
					", block='" + block + '\'' +
					", detailaddress='" + detailaddress + '\'' +
					", getname='" + getname + '\'' +
					", phonenum='" + phonenum + '\'' +
					'}';
		}
	}

	public class GoodsDetailData{
    public String pmoney;
    public String pname;
    public String giftnum;
    public String pnum;
    public String isgift;
		/**
		 * guige is left out of GoodsDetailData.toString.
		 */
		public String guige;

		@Override
		public String toString() {
			return "GoodsDetailData{" +
					"pmoney='" + pmoney + '\'' +
					", pname='" + pname + '\'' +
					", giftnum='" + giftnum + '\'' +
					", pnum='" + pnum + '\'' +
					", isgift='" + isgift + '\'' +
					'}';
		}
	}

	public class DelieverDetailData{
		public String name;
		public double price;
		public int deliverid;

		@Override
		public String toString() {
			return "DelieverDetailData{" +
					"name='" + name + '\'' +
					", price=" + price +
					", deliverid=" + deliverid +
					'}';
		}
	}

	@Override
	public String toString() {
		return "ResultCenterData{" +
				"ordergold='" + ordergold + '\'' +
				", fee=" + fee +
				", code=" + code +
				", ispresent=" + ispresent +
				", addressdata=" + addressdata +
				", goodsdata=" + goodsdata +
				", delieverdata=" + delieverdata +
				'}';
	}

}
