/*
 * Wraps one image path so that a post's image list deserializes as objects; the setter allows the
 * path to be rewritten.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * 动态的一张图片，path 是图片的完整网址
 */
public class DynamicImagesInfo implements Serializable {
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
