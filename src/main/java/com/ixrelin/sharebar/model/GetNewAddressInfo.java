/*
 * Reply with a code, an int by and a list of Address entries, each with a name, a double price and
 * an int deliverid.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNewAddressInfo implements Serializable {
    public int code;
    public ArrayList<Address> delieverdata;
    public int by;

    public class Address implements Serializable {
        public String name;
        public double price;
        public int deliverid;

        @Override
        public String toString() {
            return "Address{" +
                    "name='" + name + '\'' +
                    ", price=" + price +
                    ", deliverid=" + deliverid +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints code and delieverdata, each Address through its own toString, e.g. price=12.5; by
        // is left out.
        return "GetNewAddressInfo{" +
                "code=" + code +
                ", delieverdata=" + delieverdata +
                '}';
    }
}
