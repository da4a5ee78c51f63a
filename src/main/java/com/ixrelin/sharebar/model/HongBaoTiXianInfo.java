/*
 * One entry with a username, a time string, three double amounts, an ailpayaccount string and an
 * int nowstate, all exposed both as public fields and through unchecked accessors.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class HongBaoTiXianInfo implements Serializable {
    public String username;
    public String time;
    /**
     * The three amounts are doubles; no relation between them is enforced here, and each defaults
     * to 0.0 when unset.
     */
    public double transmoney;
    public double extramoney;
    public double realmoney;
    public String ailpayaccount;
    /**
     * nowstate is a raw int with no range check; unset it reads 0.
     */
    public int nowstate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getTransmoney() {
        return transmoney;
    }

    public void setTransmoney(double transmoney) {
        this.transmoney = transmoney;
    }

    public double getExtramoney() {
        return extramoney;
    }

    public void setExtramoney(double extramoney) {
        this.extramoney = extramoney;
    }

    public double getRealmoney() {
        return realmoney;
    }

    public void setRealmoney(double realmoney) {
        this.realmoney = realmoney;
    }

    public String getAilpayaccount() {
        return ailpayaccount;
    }

    public void setAilpayaccount(String ailpayaccount) {
        this.ailpayaccount = ailpayaccount;
    }

    public int getNowstate() {
        return nowstate;
    }

    public void setNowstate(int nowstate) {
        this.nowstate = nowstate;
    }
}
