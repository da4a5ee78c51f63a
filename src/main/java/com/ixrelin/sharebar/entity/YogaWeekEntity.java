/*
 * Holds a weekly schedule: zt and yjid at the top level, shijian as a list of date and week string
 * pairs, and one list of CourseEntity per day from tuesday to sunday. Every field is private with
 * a getter and setter, so a reflective mapper such as Gson fills it by field name, and the JSON
 * keys must match those names exactly. The day getters never return null, while getShijian and the
 * string getters return whatever was stored, null included.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.ArrayList;
import java.util.List;

public class YogaWeekEntity extends HttpResultBean {

    private String zt;

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    private String yjid;

    public String getYjid() {
        return yjid;
    }

    public void setYjid(String yjid) {
        this.yjid = yjid;
    }

    private List<ShijianEntity> shijian;

    /**
     * Returns the stored list as is, so a response without shijian gives null here and callers
     * must check before iterating.
     */
    public List<ShijianEntity> getShijian() {
        return shijian;
    }

    public void setShijian(List<ShijianEntity> shijian) {
        this.shijian = shijian;
    }

    /**
     * A missing day yields a fresh empty list, so callers can loop without a null check; but items
     * added to that list are not stored in the field, so use setTuesday to keep them. The same
     * holds for every day getter below.
     */
    public List<CourseEntity> getTuesday() {
        return tuesday == null ? new ArrayList<>() : tuesday;
    }

    public void setTuesday(List<CourseEntity> tuesday) {
        this.tuesday = tuesday;
    }

    public List<CourseEntity> getWednesday() {
        return wednesday == null ? new ArrayList<>() : wednesday;
    }

    public void setWednesday(List<CourseEntity> wednesday) {
        this.wednesday = wednesday;
    }

    public List<CourseEntity> getThursday() {
        return thursday == null ? new ArrayList<>() : thursday;
    }

    public void setThursday(List<CourseEntity> thursday) {
        this.thursday = thursday;
    }

    public List<CourseEntity> getFriday() {
        return friday == null ? new ArrayList<>() : friday;
    }

    public void setFriday(List<CourseEntity> friday) {
        this.friday = friday;
    }

    public List<CourseEntity> getSaturday() {
        return saturday == null ? new ArrayList<>() : saturday;
    }

    public void setSaturday(List<CourseEntity> saturday) {
        this.saturday = saturday;
    }

    public List<CourseEntity> getSunday() {
        return sunday == null ? new ArrayList<>() : sunday;
    }

    public void setSunday(List<CourseEntity> sunday) {
        this.sunday = sunday;
    }

    /**
     * These day lists sit after the accessors, but field order does not matter for name-based
     * mapping. Only tuesday through sunday are held.
     */
    private List<CourseEntity> tuesday;
    private List<CourseEntity> wednesday;
    private List<CourseEntity> thursday;
    private List<CourseEntity> friday;
    private List<CourseEntity> saturday;
    private List<CourseEntity> sunday;

    /**
     * One entry of shijian: a date string and a week string, both copied through unchanged.
     */
    public  static class ShijianEntity{
        private String date;
        private String week;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
    /**
     * One course slot in a day list; every field is a String except yd, which is an int and stays
     * 0 when the response omits it.
     */
    public static class CourseEntity{

        private String address;
        private String fz;
        /**
         * Unlike the int id of the other entities, this id is a String, so a comparison with them
         * needs a conversion.
         */
        private String id;
        private String kcmc;
        private String sj;
        private int yd;
        private String yjgid;
        private String zt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getYjgid() {
            return yjgid;
        }

        public void setYjgid(String yjgid) {
            this.yjgid = yjgid;
        }

        public String getSj() {
            return sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public String getFz() {
            return fz;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public String getKcmc() {
            return kcmc;
        }

        public void setKcmc(String kcmc) {
            this.kcmc = kcmc;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getYd() {
            return yd;
        }

        public void setYd(int yd) {
            this.yd = yd;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }
    }
}
