/*
 * Carries a reply whose payload is a single string in data; only data has accessors.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class TelData implements Serializable {

    public int ret;
    public String msg;
    public int code;
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
