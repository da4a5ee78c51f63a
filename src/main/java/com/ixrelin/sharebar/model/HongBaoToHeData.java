/*
 * Response with code, state and referer over a list of inner Data rows whose four fields, money
 * included, are all Strings.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class HongBaoToHeData implements Serializable {
    public int code;
    public String state;
    public String referer;
    public List<Data> data;

    public class Data implements Serializable {
        public String did;
        public String username;
        public String time;
        public String money;
    }
}
