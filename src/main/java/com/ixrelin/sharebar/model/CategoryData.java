/*
 * Response wrapper holding ret, msg, code and a list of CategoryInfo items.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class CategoryData implements Serializable {
    public int ret;
    public String msg;
    public int code;
    public List<CategoryInfo> data;

}
