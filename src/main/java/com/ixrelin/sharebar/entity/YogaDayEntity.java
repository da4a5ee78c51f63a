/*
 * Response body for one day of yoga courses, extending the common HTTP result bean with a course
 * list and a list of dates. Its nested types reuse the week entity's shapes. getKecheng
 * substitutes an empty list when the field is absent, but getShijian can return null.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's yoga courses (yujiaone) plus the dates of the week; entries share the shape of
 * YogaWeekEntity's, the courses adding booked (rs) and maximum (zrs) headcounts.
 */
public class YogaDayEntity extends HttpResultBean {

    private List<KechengEntity> kecheng;
    private List<ShijianEntity> shijian;

    public List<KechengEntity> getKecheng() {
        // A null field yields a new empty list on each call, so adding to that list does not
        // change this entity.
        return kecheng == null ? new ArrayList<KechengEntity>() : kecheng;
    }

    public List<ShijianEntity> getShijian() {
        return shijian;
    }

    public static class ShijianEntity extends YogaWeekEntity.ShijianEntity {
    }

    public static class KechengEntity extends YogaWeekEntity.CourseEntity {
        private String rs;
        private String zrs;

        public String getRs() {
            return rs;
        }

        public String getZrs() {
            return zrs;
        }
    }
}
