/*
 * Holds one VersionInfo in a field named Android, which getData and setData read and write.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class VersionData1 implements Serializable {

    public VersionInfo Android;

    public VersionInfo getData() {
        return Android;
    }

    public void setData(VersionInfo data) {
        this.Android = data;
    }
}
