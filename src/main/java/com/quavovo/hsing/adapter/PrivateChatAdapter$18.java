/*
 * Gson TypeToken subclass that captures BannerInfo as a type for JSON parsing.
 */
package com.quavovo.hsing.adapter;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BannerInfo;

class PrivateChatAdapter$18 extends TypeToken<BannerInfo> {
    public PrivateChatAdapter$18() {
    }
}
