/*
 * Holds one aboutus string, readable directly or through its plain getter and setter.
 */
package com.ixrelin.sharebar.model;

import java.io.Serializable;

public class AboutUsInfo implements Serializable {
    public String aboutus;

    public String getAboutus() {
        return aboutus;
    }

    public void setAboutus(String aboutus) {
        this.aboutus = aboutus;
    }
}
