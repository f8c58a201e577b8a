/*
 * Holds an rid, topic and image, all filled by the single constructor.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class PartyActTips implements Serializable {
    /**
     * The text argument is stored in topic.
     */
    public PartyActTips(int rid, String text, String image) {
        this.rid = rid;
        this.topic = text;
        this.image = image;
    }

    public int rid;
    public String topic;
    public String image;
}
