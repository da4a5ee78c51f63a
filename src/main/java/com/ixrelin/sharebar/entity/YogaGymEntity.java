/*
 * Holds a list of id and cname pairs alongside the shared result fields.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class YogaGymEntity extends HttpResultBean {


    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public String cname;

    }
}
