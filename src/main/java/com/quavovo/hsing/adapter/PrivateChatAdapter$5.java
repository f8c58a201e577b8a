/*
 * Gson TypeToken subclass that captures BannerInfo as the type to parse JSON into.
 */
package com.quavovo.hsing.adapter;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BannerInfo;

class PrivateChatAdapter$5 extends TypeToken<BannerInfo> {
    public PrivateChatAdapter$5() {
    }
}
