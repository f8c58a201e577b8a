/*
 * Background task that builds and posts one bottle upload request. It claims the shared uploading
 * flag, fills a request map from the recording, photos, description and topic, then posts it with
 * SoundBottleUtil$3 as the response handler. If the flag is already set, it reports failure on the
 * UI thread and stops. The flag stays set until SoundBottleUtil$3 clears it.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.telletor.dynamic.entity.TopicInfo;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SoundBottleUtil$1 implements Runnable {

    public final SoundBottleUtil owner;
    public final boolean sensitive;
    public final RecordMusicInfo musicInfo;
    public final List photos;
    public final String desc;
    public final TopicInfo topic;

    public SoundBottleUtil$1(SoundBottleUtil owner, boolean sensitive, RecordMusicInfo musicInfo, ArrayList photos, String desc, TopicInfo topic) {
        this.owner = owner;
        this.sensitive = sensitive;
        this.musicInfo = musicInfo;
        this.photos = photos;
        this.desc = desc;
        this.topic = topic;
    }

    @Override
    public void run() {
        // Check and set happen under the flag's own lock, so two tasks cannot both claim the
        // upload.
        synchronized (owner.uploading) {
            if (owner.uploading.get()) {
                UIHandler.post(new SoundBottleUtil$1$1(this));
                return;
            }
            owner.uploading.set(true);
        }
        final HashMap createRequestMap = ApiUtils.createRequestMap("bottle.uploadSong");
        createRequestMap.put("sensitive", Integer.valueOf(sensitive ? 1 : 0));
        if (musicInfo != null) {
            createRequestMap.put("musicId", Long.valueOf(musicInfo.songId));
            // Models 2 and 3 are chorus uploads: they add the partner uid and torrent id and set
            // the action key to the chorus endpoint, replacing any action value already in the
            // map.
            if (musicInfo.model == 2 || musicInfo.model == 3) {
                createRequestMap.put("touid", musicInfo.uid);
                createRequestMap.put("usid", musicInfo.torrentId);
                createRequestMap.put("action", "bottle.uploadSongChorus");
            }
            createRequestMap.put("duration", musicInfo.duration);
            createRequestMap.put("model", Integer.valueOf(musicInfo.model));
            try {
                // The audio file and its MD5 are sent only for a positive songId. Any exception
                // here is swallowed and the request still goes out; if hashing fails after the
                // song entry is added, the map holds the file but no md5.
                if (musicInfo.songId > 0) {
                    File file = new File(musicInfo.recordPath);
                    createRequestMap.put("song", file);
                    String str = "";
                    if (file.exists()) {
                        MessageDigest instance = MessageDigest.getInstance("MD5");
                        FileInputStream fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[2048];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            instance.update(buffer, 0, read);
                        }
                        fileInputStream.close();
                        str = MD5Utils.toHexString(instance.digest());
                    }
                    // An empty md5 string is sent when the file is missing.
                    createRequestMap.put("md5", str);
                }
            } catch (Exception e) {
            }
        }
        List photos = this.photos;
        if (photos != null && !photos.isEmpty()) {
            ArrayList files = new ArrayList();
            Iterator it = photos.iterator();
            while (it.hasNext()) {
                // Each photo is compressed into the dynamic folder. Blank result paths are
                // dropped, and photo[] is added only if at least one file remains.
                String path = PhotoUtil.compressImageToDir(((PhotoInfo) it.next()).path, FileUtil.dynamicPath());
                if (!TextUtils.isEmpty(path)) {
                    files.add(new File(path));
                }
            }
            if (files.size() > 0) {
                createRequestMap.put("photo[]", files);
            }
        }
        if (!TextUtils.isEmpty(desc)) {
            createRequestMap.put("desc", desc);
        }
        if (topic != null) {
            createRequestMap.put("tpid", topic.tpid);
        }
        HttpsUtils.postWithCallback(createRequestMap, new SoundBottleUtil$3(owner));
    }
}
