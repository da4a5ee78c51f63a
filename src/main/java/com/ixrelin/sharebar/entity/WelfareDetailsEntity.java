/*
 * Holds one record with id, title and content, plus the shared result fields.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

public class WelfareDetailsEntity extends HttpResultBean{


    public DataBean data;


    public static class DataBean {

        public int id;
        public String title;
        public String content;

    }
}
