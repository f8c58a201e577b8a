// Stand-in for the QttAudio voice SDK (com.qttaudio.sdk), which no registry serves and whose channels need its native
// library and servers: a plain channel in this process (see ChannelEngine).
package com.qttaudio.sdk.channel;

/** What happens in the channel, as the engine reports it. Key 0 is the local user. */
public interface ChannelObserver {
    void onJoinSuccess(String channel, long uid, ChannelRole role, boolean recover);

    void onReJoinSuccess(String channel, long uid, ChannelRole role, boolean resume);

    void onConnectionLost();

    void onConnectionBreak();

    void onEffectFinished(int effectId);

    void onOtherJoin(long uid, ChannelRole role, boolean audioEnable);

    void onOtherLeave(long uid, ChannelRole role);

    /** state: 0 playing, 1 paused, 2 stopped, 3 failed, 4 finished. */
    void onSoundStateChanged(int state, int reason);

    void onMuteStatusChanged(long key, boolean mute);

    void onRoleStatusChanged(long key, ChannelRole role);

    void onNetworkStats(long key, int tx, int rx, RtcStat stat);

    void onError(int err, String message);

    void onLeave();

    void onWarning(int warn, String message);

    void onJoinFail(int err, String message);

    void onTalkingVolumeIndication(VolumeInfo[] volumeInfos, int count);

    void onAudioRouteChanged(int route);
}
