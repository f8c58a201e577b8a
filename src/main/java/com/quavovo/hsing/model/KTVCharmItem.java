/*
 * Serializable holder of three image URL strings and a charm name, all public fields.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class KTVCharmItem implements Serializable {
    public String firstImgUrl;
    public String secondImgUrl;
    public String thirdImgUrl;
    public String charmName;
}
