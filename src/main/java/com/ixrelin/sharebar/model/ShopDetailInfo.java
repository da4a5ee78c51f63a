/*
 * Holds one product's detail record as plain public fields, each mirrored by a getter and setter
 * that read or write it directly with no checks. Serializable without an explicit
 * serialVersionUID, so the JVM derives one from the class shape, and adding, removing or renaming
 * a field makes older serialized copies unreadable.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 商品详情
 */

public class ShopDetailInfo implements Serializable {

    public int id;
    public String brand;
    public String goodurl;
    public String name;
    public String goodnumber;
    /**
     * Both prices are kept as text rather than numbers, so any comparison or arithmetic needs
     * parsing first; nothing here parses or validates them.
     */
    public String saleprice;
    public String buyprice;
    /**
     * Unlike the other fields, this count is a primitive int, so it reads 0 when never set instead
     * of null.
     */
    public int presenternumber;
    public String presentername;
    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPresentername() {
        return presentername;
    }

    public void setPresentername(String presentername) {
        this.presentername = presentername;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    public String getGoodnumber() {
        return goodnumber;
    }

    public void setGoodnumber(String goodnumber) {
        this.goodnumber = goodnumber;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getBuyprice() {
        return buyprice;
    }

    public void setBuyprice(String buyprice) {
        this.buyprice = buyprice;
    }

    public int getPresenternumber() {
        return presenternumber;
    }

    public void setPresenternumber(int presenternumber) {
        this.presenternumber = presenternumber;
    }
}
