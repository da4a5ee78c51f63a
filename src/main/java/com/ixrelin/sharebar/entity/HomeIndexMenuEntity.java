/*
 * Immutable pair of a drawable resource id and a label for one home menu cell; both are set only
 * in the constructor.
 */
package com.ixrelin.sharebar.entity;

/**
 * 首页菜单项：图标资源和名称
 */
public class HomeIndexMenuEntity {

    private int img;
    private String name;

    public HomeIndexMenuEntity(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
