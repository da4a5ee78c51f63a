/*
 * Holds a list of records; each entry has id, title and content like the detail type, and adds
 * excerpt and img.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class WelfareListEntity extends HttpResultBean{


    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public String title;
        public String excerpt;
        public String content;
        public String img;

    }
}
