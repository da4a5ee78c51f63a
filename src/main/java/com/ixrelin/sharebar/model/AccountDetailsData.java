/*
 * Response with code, state, referer and an allmoney string over a list of AccountDetailsInfo
 * rows.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.List;

public class AccountDetailsData implements Serializable {
    public int code;
    public String state;
    public String referer;
    public String allmoney;
    public List<AccountDetailsInfo> data;
}
