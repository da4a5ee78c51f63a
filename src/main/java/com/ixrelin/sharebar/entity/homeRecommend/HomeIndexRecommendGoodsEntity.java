/*
 * Holds a list of goods recommendations; unlike the other recommendation types, each entry uses
 * pid, name and goodurl in place of id, title and img.
 */
package com.ixrelin.sharebar.entity.homeRecommend;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class HomeIndexRecommendGoodsEntity extends HttpResultBean {


    public List<DataBean> data;


    public static class DataBean {

        public int pid;
        public String name;
        public String goodurl;
        public String buyprice;

    }
}
