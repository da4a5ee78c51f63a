/*
 * One row of double amounts plus a date string; unset amounts stay 0.0.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class AccountDetailsInfo implements Serializable {
    public double allbag;
    public double sfg;
    public double gnj;
    public double gdjt;
    public double ddjt;
    public double xsjt;
    public String date;
    public double ywhb;
}
