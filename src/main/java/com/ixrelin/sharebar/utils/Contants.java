package com.ixrelin.sharebar.utils;

/**
 * 字段管理
 */

public class Contants {


    /**
     * This is not final, unlike ARGUMENTS_NAME, so any code can reassign it for every reader.
     */
    public static int PIC_SWITCH_TIME = 5000;


    public static final String ARGUMENTS_NAME = "arguments";
}
