/*
 * Download callback for a voice file. When the download ends it marks the row position as playing,
 * refreshes the list, starts playback of the file path if a player manager exists, and stores that
 * path with the auto-play flag. Progress and errors are ignored.
 */
package com.quavovo.hsing.adapter;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import java.io.File;

class PrivateChatAdapter$33 implements V2TIMDownloadCallback {
    public final PrivateChatAdapter adapter;
    public final int position;
    public final File file;

    public PrivateChatAdapter$33(PrivateChatAdapter adapter, int position, File file) {
        this.adapter = adapter;
        this.position = position;
        this.file = file;
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onProgress(V2TIMElem.V2ProgressInfo progress) {
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onSuccess() {
        PrivateChatAdapter adapter = this.adapter;
        int position = this.position;
        File file = this.file;
        adapter.playingPosition = position;
        // The full refresh lets rows redraw against the new playingPosition.
        adapter.notifyDataSetChanged();
        if (adapter.playerManager != null) {
            adapter.playerManager.startPlayback(file.getPath());
        }
        // The flag and path are stored even when no player manager is present.
        adapter.autoPlayPending = true;
        adapter.playingFilePath = file.getPath();
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onError(int code, String desc) {
    }
}
