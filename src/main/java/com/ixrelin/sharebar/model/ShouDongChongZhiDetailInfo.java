/*
 * Holds one recharge record as public fields with accessors that copy values straight through.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class ShouDongChongZhiDetailInfo implements Serializable {

    public int chargeid;
    /**
     * The amount is a binary double, so a value such as 0.1 is stored only approximately and sums
     * can drift in the last digits.
     */
    public double chargemoney;
    public String time;
    public String types;
    public String chargestate;

    /**
     * The accessor pair is named for "type" while the field is "types", so bean-style tools see a
     * property called type and field-based mapping sees types.
     */
    public String getType() {
        return types;
    }

    public void setType(String type) {
        this.types = type;
    }

    public int getChargeid() {
        return chargeid;
    }

    public void setChargeid(int chargeid) {
        this.chargeid = chargeid;
    }

    public String getChargestate() {
        return chargestate;
    }

    public void setChargestate(String chargestate) {
        this.chargestate = chargestate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getChargemoney() {
        return chargemoney;
    }

    public void setChargemoney(double chargemoney) {
        this.chargemoney = chargemoney;
    }
}
