/*
 * Banner record of a title, description and resource id set once through the constructor.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class GuideBanner implements Serializable {
    public String title;
    public String des;
    public int resid;

    public GuideBanner(String title, String des, int resid) {
        this.title = title;
        this.des = des;
        this.resid = resid;
    }
}
