/*
 * Shrinks a room cover image to 51200 bytes or less and uploads it on a worker thread. run
 * re-encodes an oversized file as JPEG into a scratch upload.jpg, copies the result back over the
 * original path, then posts room.updateRoomImg with the file, rid and token. The reply reaches
 * KRoomManager.onResult as request code 1020.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import unnamed.ComposeHelpers;

class KRoomManager$2 implements Runnable {
    public final KRoomManager manager;
    public final File file;
    public final int rId;

    public KRoomManager$2(KRoomManager manager, File file, int rid) {
        this.manager = manager;
        this.file = file;
        this.rId = rid;
    }

    @Override
    public final void run() {
        File file = new File(this.file.getAbsolutePath());
        float cachedTextHeight = ImageUtil.cachedTextHeight;
        long fileLength = file.length();
        long maxSize = 51200;
        File fileWithPath;
        // Files at or under the limit are sent as they are, so a 40000-byte file skips
        // compression.
        if (fileLength > maxSize) {
            try  {
                fileWithPath = new File(FileUtil.photoPath(), "upload.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // Lower the JPEG quality step by step until the file fits
                for (int quality = 90; quality > 0; quality -= 10) {
                    // Each pass reopens and truncates upload.jpg, so only the last quality written
                    // remains. If quality 10 still exceeds the limit, that output is used anyway.
                    OutputStream outputStream = new FileOutputStream(fileWithPath);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    }
                    outputStream.flush();
                    outputStream.close();
                    if (fileWithPath.length() <= maxSize) break;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a stream error the original file is sent unchanged.
                fileWithPath = file;
            } catch (IOException e) {
                e.printStackTrace();
                fileWithPath = file;
            }
        } else {
            fileWithPath = file;
        }
        // This is a reference check. It is true only when compression finished, because both
        // fallbacks assign file itself. The compressed bytes then replace the original, which is
        // what gets uploaded.
        if (file != fileWithPath) {
            FileUtil.copyFile(fileWithPath.getPath(), file.getPath());
        }
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomImg");
        hashMap.put("rid", Integer.valueOf(rId));
        hashMap.put("photo", file);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomImg", HttpsUtils.HttpMethod.POST, hashMap, manager, 1020, null);
    }

}
