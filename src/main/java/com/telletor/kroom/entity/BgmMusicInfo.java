/*
 * Describes a background track, with getLabel returning name. Equality and hash depend only on id,
 * so instances with the same id but different names or paths count as one in sets and maps.
 */
package com.telletor.kroom.entity;

import android.net.Uri;

import com.telletor.base.FilterInfo;

public class BgmMusicInfo implements FilterInfo {

    public long id;
    public long duration;
    public String name;
    public Uri coverUri;
    public String mp3Path;
    public String lyricPath;

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BgmMusicInfo musicInfo = (BgmMusicInfo) o;

        return id == musicInfo.id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low ones, giving the same result as
        // Long.hashCode(id).
        return (int) (id ^ (id >>> 32));
    }
}
