package com.ixrelin.sharebar.model;

/**
 * 搜索结果的一条动态，字段与动态列表相同
 */
public class SearchInfo extends DynamicInfo {
}
