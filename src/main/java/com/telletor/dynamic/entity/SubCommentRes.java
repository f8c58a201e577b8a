/*
 * Groups one CommentInfo with its list of SubCommentInfo replies, each field marked @Keep.
 */
package com.telletor.dynamic.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class SubCommentRes {
    @Keep
    public CommentInfo commentInfo;
    @Keep
    public List<SubCommentInfo> ccList;
}
