/*
 * Receives accompaniment play time, mixing-state codes and no-data notices from AgoraImpl.
 */
package com.quavovo.hsing.agora;

public interface AgoraPlayCallback {
    public void onPlayTimeCallBack(int time);
    public void onAccompanimentState(int state);
    public void onNoAccomData(int time);
}
