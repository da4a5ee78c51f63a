package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopGiftChoseData implements Serializable {

    public ArrayList<GiftData> data;
    public ArrayList<Gift> gift;
    public ArrayList<Common> common;
    public String presentname;

    /**
     * Only data appears in this text. gift, common and presentname are left out of it.
     */
    @Override
    public String toString() {
        return "ShopGiftChoseData{" +
                "data=" + data +
                '}';
    }

    /**
     * The nested classes are not static, so each instance needs an enclosing ShopGiftChoseData.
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
        public String zpid,spsl,spmc;
    }
}
