/*
 * Holds one product row of a list as public fields with matching getters and setters that pass
 * values through unchanged.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class ShopListInfo implements Serializable {

    /**
     * Primitive ints here default to 0 when unset, while the string fields default to null.
     */
    public int goodcartnum;
    public int pid;
    public String goodurl;
    public String name;
    /**
     * Prices are strings, so ordering them as text gives "10" before "9"; parse before comparing.
     */
    public String buyprice;
    public String saleprice;

    public int getGoodcartnum() {
        return goodcartnum;
    }

    public void setGoodcartnum(int goodcartnum) {
        this.goodcartnum = goodcartnum;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }


    public String getGoodurl() {
        return goodurl;
    }

    public void setGoodurl(String goodurl) {
        this.goodurl = goodurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(String buyprice) {
        this.buyprice = buyprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }
}
