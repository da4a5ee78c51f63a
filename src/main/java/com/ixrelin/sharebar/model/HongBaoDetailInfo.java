/*
 * One entry with int values bagid and bagtype, an operate string, a double money and a time
 * string, each behind a plain getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class HongBaoDetailInfo implements Serializable {
    public int bagid;
    public String operate;
    /**
     * money is a double, so sums carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double money;
    public String time;
    public int bagtype;

    public int getBagid() {
        return bagid;
    }

    public void setBagid(int bagid) {
        this.bagid = bagid;
    }

    public int getBagtype() {
        return bagtype;
    }

    public void setBagtype(int bagtype) {
        this.bagtype = bagtype;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
