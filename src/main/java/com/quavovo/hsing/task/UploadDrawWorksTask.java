/*
 * Holds only an empty nested callback interface, UrlCallBack, with no methods.
 */
package com.quavovo.hsing.task;

public class UploadDrawWorksTask { //上传画作
    public interface UrlCallBack{
    }
}
