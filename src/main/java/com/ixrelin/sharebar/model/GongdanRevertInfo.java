/*
 * Four public strings with matching getters and no setters, filled by deserialization: the type
 * marker, when the reply was made, who made it and what it says.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

/**
 * One reply of a work order (GongdanDetailData.data). An empty type is a staff reply, any other
 * value the user's own.
 */
public class GongdanRevertInfo implements Serializable {
    public String type;
    public String answertime;
    public String answerperson;
    public String answercontent;

    public String getType() {
        return type;
    }

    public String getAnswertime() {
        return answertime;
    }

    public String getAnswerperson() {
        return answerperson;
    }

    public String getAnswercontent() {
        return answercontent;
    }
}
