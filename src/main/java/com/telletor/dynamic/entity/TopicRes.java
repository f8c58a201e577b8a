/*
 * Wraps the list of TopicInfo entries under data_list, marked @Keep.
 */
package com.telletor.dynamic.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class TopicRes {
    @Keep
    public List<TopicInfo> data_list;
}
