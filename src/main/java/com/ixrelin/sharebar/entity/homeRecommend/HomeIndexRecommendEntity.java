/*
 * Gives goods, car, house and welfare recommendations one common shape, so they can share a single
 * list, with type telling them apart.
 */
package com.ixrelin.sharebar.entity.homeRecommend;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("ALL")
public class HomeIndexRecommendEntity {

    public static final int GOODS = 1;
    public static final int CAR = 2;
    public static final int HOUSE = 3;
    public static final int WELFARE = 4;
    /**
     * Kept only in source and declaring no allowed values, so it marks the type parameter but any
     * int is still accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendType{

    }

    public HomeIndexRecommendEntity(int id, String img, String name, String price, @RecommendType int type) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.price = price;
        this.type = type;
    }

    public int id;
    public String img;
    public String name;
    public String price;
    public int type;
}
