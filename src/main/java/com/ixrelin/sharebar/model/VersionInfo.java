package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 安卓版本信息（VersionData1.Android）；没有页面读取它的字段
 */
public class VersionInfo implements Serializable {
}
