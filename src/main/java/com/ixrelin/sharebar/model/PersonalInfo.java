/*
 * Profile bean mixing int, double and String fields, all public and each paired with a getter and
 * setter. Only getYjhy and getYxq guard against null by returning an empty string. Every other
 * getter returns the field as stored, so unset Strings come back null and numbers come back as 0
 * or 0.0. flb, bond, tsales, msales and mxjj are Strings while redbag, allredbag and ordergold are
 * doubles, so comparing or adding across them needs parsing first.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class PersonalInfo implements Serializable{
	
	public int grade;//等级
	public String yjhy;//当前会员等级(比如：一级会员)
	public String photourl;//头像路径
	public String username;  //名字
  public String yxq;   //有效期
  public String flb;  //返利包
  public String bond;  //保证金
  public String tsales;  //团队销售额
  public String msales;  //现在剩余销售额
  public String mxjj;  //明星奖金
  public int tripscore;  //本年行程积分
  public int successscore;  //本年成行积分
  public double redbag;  //本年红包
  /**
   * Nothing here adds growdata into allgrowdata or redbag into allredbag; each is set on its own.
   */
  public int growdata;  //本年经验值
  public double allredbag;  //历史红包
  public int allgrowdata;  //历史经验值
  /**
   * isdealed and isrequest are ints with no range check, and no code here ties one to the other.
   */
  public int isdealed;    //是否需要经销商打款
	public int isrequest;//是否申请打款
	public double ordergold;//冻结金额
	public int getIsrequest() {
		return isrequest;
	}

	public void setIsrequest(int isrequest) {
		this.isrequest = isrequest;
	}

	public int getIsdealed() {
		return isdealed;
	}

	public void setIsdealed(int isdealed) {
		this.isdealed = isdealed;
	}

	public double getOrdergold() {
		return ordergold;
	}

	public void setOrdergold(double ordergold) {
		this.ordergold = ordergold;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * A null yjhy is returned as an empty string, so callers can display or concatenate it without
	 * a null check; the field itself stays null.
	 */
	public String getYjhy() {
		if(yjhy == null){
	  			return "";
			}
		return yjhy;
	}

	public void setYjhy(String yjhy) {
		this.yjhy = yjhy;
	}

	public String getYxq() {
		// Same rule as getYjhy: a yxq that was never set returns "" while the field remains null.
		if(yxq == null){
			return "";
		}
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getTripscore() {
		return tripscore;
	}

	public void setTripscore(int tripscore) {
		this.tripscore = tripscore;
	}

	public int getSuccessscore() {
		return successscore;
	}

	public void setSuccessscore(int successscore) {
		this.successscore = successscore;
	}

	public double getRedbag() {
		return redbag;
	}

	public void setRedbag(double redbag) {
		this.redbag = redbag;
	}

	public double getAllredbag() {
		return allredbag;
	}

	public void setAllredbag(double allredbag) {
		this.allredbag = allredbag;
	}

	public int getGrowdata() {
		return growdata;
	}

	public void setGrowdata(int growdata) {
		this.growdata = growdata;
	}

	public int getAllgrowdata() {
		return allgrowdata;
	}

	public void setAllgrowdata(int allgrowdata) {
		this.allgrowdata = allgrowdata;
	}

	public String getFlb() {
		return flb;
	}

	public void setFlb(String flb) {
		this.flb = flb;
	}

	public String getBond() {
		return bond;
	}

	public void setBond(String bond) {
		this.bond = bond;
	}

	public String getTsales() {
		return tsales;
	}

	public void setTsales(String tsales) {
		this.tsales = tsales;
	}

	public String getMsales() {
		return msales;
	}

	public void setMsales(String msales) {
		this.msales = msales;
	}

	public String getMxjj() {
		return mxjj;
	}

	public void setMxjj(String mxjj) {
		this.mxjj = mxjj;
	}
}
