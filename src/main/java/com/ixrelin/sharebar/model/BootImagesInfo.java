/*
 * Holds one image path, filled only by deserialization since there is no setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 启动页图片
 */
public class BootImagesInfo implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }
}
