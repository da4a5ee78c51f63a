/*
 * Holds one sub-category entry plus a selection marker that is kept only on this object.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class SubclassInfo implements Serializable {

    /**
     * The one private field, reachable only through its accessors; it is an int starting at 0 and
     * the setter stores any value given, not just 0 or 1.
     */
    private int isSelected=0;

    public int sonid;
    public String sonname;
    public String url;

    public int getSonid() {
        return sonid;
    }

    public void setSonid(int sonid) {
        this.sonid = sonid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSonname() {
        return sonname;
    }

    public void setSonname(String sonname) {
        this.sonname = sonname;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
