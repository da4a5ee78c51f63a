/*
 * Holds a list of car records with the shared result fields; each entry has the same fields as the
 * detail record plus img.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

import java.util.List;

public class CarListEntity extends HttpResultBean{


    public List<DataBean> data;


    public static class DataBean {

        public int id;
        public String title;
        public String chexing;
        public String xclx;
        public String city;
        public String zdj;
        public String img;

    }
}
