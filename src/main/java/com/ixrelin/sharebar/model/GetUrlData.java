/*
 * Response wrapper whose data holds one customurl string in a non-static inner Data class.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class GetUrlData implements Serializable {
    public int ret;
    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable {
        public String customurl;
    }
}
