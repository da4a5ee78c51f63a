/*
 * Holds app-wide state. The static fields are the hand-off values read by MainActivity and its
 * tabs, and the instance fields hold the login user, the login flag and the head image.
 */
package com.ixrelin.sharebar;

import android.app.Application;

import com.ixrelin.sharebar.model.User;

/**
 * 全局状态：登录用户，以及跳回主页时要显示的标签页（flag）、分类（cid）和列表位置（position）
 */
public class MyApplication extends Application {

	/**
	 * Starts as "index", so a resume with isOne set but no flag written yet still shows the first
	 * tab.
	 */
	private static String flag = "index";
	private static boolean isOne = false;
	private static int cid = 0;
	/**
	 * Public, so it can be written directly as well as through setPosition.
	 */
	public static int position = 0;
	/** 当前标签页的序号，我的=3 */
	public static int isMessage = 1;
	private static String shopUrl;

	private User user;
	private boolean isLogin = false;
	private String headImage;

	public static String getFlag() {
		return flag;
	}

	public static void setFlag(String flag) {
		MyApplication.flag = flag;
	}

	public static boolean isOne() {
		return isOne;
	}

	public static void setIsOne(boolean isOne) {
		MyApplication.isOne = isOne;
	}

	public static int getCid() {
		return cid;
	}

	public static void setCid(int cid) {
		MyApplication.cid = cid;
	}

	public static void setPosition(int position) {
		MyApplication.position = position;
	}

	public static void setShopUrl(String shopUrl) {
		MyApplication.shopUrl = shopUrl;
	}

	public User getLoginUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean getisLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
