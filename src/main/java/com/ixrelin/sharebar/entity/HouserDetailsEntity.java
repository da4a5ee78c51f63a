/*
 * Holds one house record in data, with its pictures as ShopDetailUrl entries in pic, which sits at
 * the top level beside data rather than inside it.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;
import com.ixrelin.sharebar.model.ShopDetailUrl;

import java.util.List;

public class HouserDetailsEntity extends HttpResultBean{


    public DataBean data;
    public List<ShopDetailUrl> pic;


    public static class DataBean {

        public int id;
        public String xmmc;
        public String lb;
        public String jiage;
        public String quyu;
        public String zxqk;
        public String content;

    }
}
