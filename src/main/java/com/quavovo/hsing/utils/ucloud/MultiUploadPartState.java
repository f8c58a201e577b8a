/*
 * Gson model that pairs a part's ETag with its PartNumber under those JSON keys.
 */
package com.quavovo.hsing.utils.ucloud;

import com.google.gson.annotations.SerializedName;

public class MultiUploadPartState {
    @SerializedName("ETag")
    private String eTag;
    @SerializedName("PartNumber")
    private int partNumber;

}
