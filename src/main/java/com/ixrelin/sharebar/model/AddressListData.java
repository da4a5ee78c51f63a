/*
 * Address list response: a code and an ArrayList of AddressList entries, with toString methods
 * that nest the entries' text.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListData implements Serializable {
    public int code;
    public ArrayList<AddressList> data;

    /**
     * Non-static inner class, so creating one in code needs an enclosing AddressListData instance;
     * every field is a String.
     */
    public class AddressList implements Serializable {
        public String addressid;
        public String name;
        public String phonenum;
        public String province;
        public String city;
        public String block;
        public String detailaddress;
        public String sfmr;

        @Override
        public String toString() {
            // Strings are wrapped in single quotes, so a null name prints as name='null'.
            return "AddressList{" +
                    "addressid='" + addressid + '\'' +
                    ", name='" + name + '\'' +
                    ", phonenum='" + phonenum + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", block='" + block + '\'' +
                    ", detailaddress='" + detailaddress + '\'' +
                    ", sfmr='" + sfmr + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data prints through ArrayList.toString, which calls each entry's toString; a null list
        // prints data=null.
        return "AddressListData{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
