/*
 * Response body holding a list of teachers, each with an id, an image and a title as strings.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Yoga teachers list (yujials).
 */
public class YogaTeacherEntity extends HttpResultBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        // Returns a new empty list when the response had none, so callers can iterate without a
        // null check; anything added to that list is not kept.
        return data == null ? new ArrayList<DataEntity>() : data;
    }

    public static class DataEntity {
        private String id;
        private String img;
        private String title;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }
    }
}
