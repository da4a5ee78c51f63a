/*
 * Holds one car record in data, alongside the result fields it inherits from HttpResultBean.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

public class CarDetailsEntity extends HttpResultBean{


    public DataBean data;


    public static class DataBean {

        public int id;
        public String title;
        public String chexing;
        public String xclx;
        public String city;
        public String zdj;

    }
}
