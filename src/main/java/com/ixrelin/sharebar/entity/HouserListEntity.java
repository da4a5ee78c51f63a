/*
 * Holds a list of house records; each entry has the detail fields except content, and adds img.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class HouserListEntity extends HttpResultBean {

    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public String xmmc;
        public String lb;
        public String jiage;
        public String quyu;
        public String zxqk;
        public String img;

    }
}
