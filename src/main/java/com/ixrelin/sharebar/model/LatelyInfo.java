/*
 * One recently viewed post: its id, body, author, elapsed-time text and images, plus the viewing
 * date split into separate month and day strings. content and pictures start empty rather than
 * null, and there are no setters.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览的一条动态，month/day 是浏览的日期
 */
public class LatelyInfo implements Serializable {
    public int did;
    public String content = "";
    public String month;
    public String day;
    public String username;
    public String elapsetime;
    public List<DynamicImagesInfo> pictures = new ArrayList<>();

    public int getDid() {
        return did;
    }

    public String getContent() {
        return content;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getUsername() {
        return username;
    }

    public String getElapsetime() {
        return elapsetime;
    }

    public List<DynamicImagesInfo> getPictures() {
        return pictures;
    }
}
