/*
 * Holds the state, code and referer fields shared by the response entities that extend it.
 */
package com.ixrelin.sharebar.entity.base;

public class HttpResultBean {


    public String state;
    public int code;
    public String referer;
}
