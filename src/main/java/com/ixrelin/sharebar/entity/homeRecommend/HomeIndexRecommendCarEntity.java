/*
 * Holds a list of car recommendations, each with id, title, buyprice and img, plus the shared
 * result fields.
 */
package com.ixrelin.sharebar.entity.homeRecommend;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class HomeIndexRecommendCarEntity extends HttpResultBean {


    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public String title;
        public String buyprice;
        public String img;

    }
}
