// Stand-in for the VAP animation player (com.tencent.qgame.animplayer), which no registry serves: the description of
// an image that an animation asks its host to fetch.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    public final String id;
    public final String tag;
    public Bitmap bitmap;

    public Resource(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }
}
