/*
 * One list row: an int named field and three Strings, each with an unchecked getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class GongdanInfo implements Serializable {
    public int field;
    public String advicecode;
    public String advicetime;
    /**
     * advicestate is a String here, while GongdanDetailData carries an int nowstate, so comparing
     * the two needs a conversion.
     */
    public String advicestate;

    public int getField() {
        return field;
    }

    public void setField(int field) {
        this.field = field;
    }

    public String getAdvicecode() {
        return advicecode;
    }

    public void setAdvicecode(String advicecode) {
        this.advicecode = advicecode;
    }

    public String getAdvicetime() {
        return advicetime;
    }

    public void setAdvicetime(String advicetime) {
        this.advicetime = advicetime;
    }

    public String getAdvicestate() {
        return advicestate;
    }

    public void setAdvicestate(String advicestate) {
        this.advicestate = advicestate;
    }
}
