/*
 * Groups three lists of gift-related entries with a name string. toString prints only data, so
 * gift, common and presentname never show up in logs.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopGiftChoseData implements Serializable {

    public ArrayList<GiftData> data;
    public ArrayList<Gift> gift;
    public ArrayList<Common> common;
    public String presentname;

    @Override
    public String toString() {
        return "ShopGiftChoseData{" +
                "data=" + data +
                '}';
    }

    /**
     * These nested classes are non-static, so each instance holds a hidden reference to a
     * ShopGiftChoseData, and serializing one also serializes that enclosing object.
     */
    public class GiftData implements Serializable {
        public int giftid;
        public String giftname;

        @Override
        public String toString() {
            return "GiftData{" +
                    "giftid=" + giftid +
                    ", giftname='" + giftname + '\'' +
                    '}';
        }
    }

    public class Common implements Serializable {
        public int pyid;
        public String pyname;
    }

    public class Gift implements Serializable {
        /**
         * Three text fields declared together, all null until assigned.
         */
        public String zpid,spsl,spmc;
    }
}
