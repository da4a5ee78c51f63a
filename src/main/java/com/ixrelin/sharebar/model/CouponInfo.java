/*
 * Four String fields with plain accessors; the setters store any value, null included, without
 * checks.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    public String yhqmc;
    /**
     * yhqsl is kept as text, so any arithmetic on it needs parsing by the caller.
     */
    public String yhqsl;
    public String lqzt;
    public String yxq;

    public String getYhqmc() {
        return yhqmc;
    }

    public void setYhqmc(String yhqmc) {
        this.yhqmc = yhqmc;
    }

    public String getYhqsl() {
        return yhqsl;
    }

    public void setYhqsl(String yhqsl) {
        this.yhqsl = yhqsl;
    }

    public String getLqzt() {
        return lqzt;
    }

    public void setLqzt(String lqzt) {
        this.lqzt = lqzt;
    }

    public String getYxq() {
        return yxq;
    }

    public void setYxq(String yxq) {
        this.yxq = yxq;
    }
}
