/*
 * Flat reply with nine String fields and one int code; price is text, so it must be parsed before
 * any sum.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class GetAlipayInfo implements Serializable {
    public String shid;
    public String alipayaccount;
    public String privatekey;
    public String aurl;
    public String shopname;
    public String shopdesc;
    public String price;
    public String ordernum;
    public int code;
    public String AppID;

    @Override
    public String toString() {
        // Lists every field, Strings in single quotes and code unquoted, e.g. code=1 at the end.
        return "GetAlipayInfo{" +
                "AppID='" + AppID + '\'' +
                "shid='" + shid + '\'' +
                ", alipayaccount='" + alipayaccount + '\'' +
                ", privatekey='" + privatekey + '\'' +
                ", aurl='" + aurl + '\'' +
                ", shopname='" + shopname + '\'' +
                ", shopdesc='" + shopdesc + '\'' +
                ", price='" + price + '\'' +
                ", ordernum='" + ordernum + '\'' +
                ", code=" + code +
                '}';
    }
}
