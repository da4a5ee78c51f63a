/*
 * Wraps a list of SubclassInfo entries together with state, code and referer.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class SubclassData implements Serializable{

    public String state;
    public int code;
    public String referer;
    public List<SubclassInfo> data;

}
