/*
 * Response body for a single yoga course, with its fields at the top level beside those of the
 * common HTTP result bean. The fields are filled by deserialization and read only through getters.
 * yyrs stays 0 when it is absent, and the string fields stay null.
 */
package com.ixrelin.sharebar.entity;

import com.ixrelin.sharebar.entity.base.HttpResultBean;

/**
 * One bookable yoga course (yujiathree), flat at the top level.
 */
public class YogaDetailsEntity extends HttpResultBean {

    private String yjgmc;
    private String kcmc;
    private int yyrs;
    private String rq;
    private String week;
    private String kcsj;
    private String yjid;
    private String kcid;

    public String getYjgmc() {
        return yjgmc;
    }

    public String getKcmc() {
        return kcmc;
    }

    public int getYyrs() {
        return yyrs;
    }

    public String getRq() {
        return rq;
    }

    public String getWeek() {
        return week;
    }

    public String getKcsj() {
        return kcsj;
    }

    public String getYjid() {
        return yjid;
    }

    public String getKcid() {
        return kcid;
    }
}
