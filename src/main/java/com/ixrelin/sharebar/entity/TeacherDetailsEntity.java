/*
 * Holds one record with title and content in data, and its pictures as ShopDetailUrl entries in
 * the top-level pic list.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;
import com.ixrelin.sharebar.model.ShopDetailUrl;

import java.util.List;

public class TeacherDetailsEntity extends HttpResultBean{


    public DataBean data;
    public List<ShopDetailUrl> pic;

    public static class DataBean {

        public int id;
        public String title;
        public String content;

    }
}
