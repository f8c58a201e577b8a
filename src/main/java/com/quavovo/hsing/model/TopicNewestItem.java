/*
 * Serializable holder for a list of DynamicItem entries in data_info.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TopicNewestItem implements Serializable {
    public List<DynamicItem> data_info;
}
