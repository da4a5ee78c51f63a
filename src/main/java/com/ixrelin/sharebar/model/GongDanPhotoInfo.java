/*
 * Holds one photourl string, reachable directly or through its plain getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class GongDanPhotoInfo implements Serializable {
    public String photourl;

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }
}
