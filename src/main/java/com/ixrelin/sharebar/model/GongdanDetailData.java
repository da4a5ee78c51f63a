/*
 * Detail reply: the item's own advice fields, a photo list and an int nowstate, plus a data list
 * of GongdanRevertInfo entries.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class GongdanDetailData implements Serializable {
    public String state;
    public String referer;
    public int code;
    public List<GongdanRevertInfo> data;
    public String advicedesc;
    public String dealperson;
    public String submittime;
    public String advicecode;
    public String advicetype;
    public List<GongDanPhotoInfo> photo;
    public int nowstate;

}
