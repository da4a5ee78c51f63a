/*
 * Shares static values; PIC_SWITCH_TIME is not final, so any code can change the interval seen by
 * later readers.
 */
package com.ixrelin.sharebar.utils;

/**
 * 字段管理
 */

public class Contants {


    /**
     * 轮播图片的切换间隔（毫秒）
     */
    public static int PIC_SWITCH_TIME = 5000;


    public static final String ARGUMENTS_NAME = "arguments";
}
