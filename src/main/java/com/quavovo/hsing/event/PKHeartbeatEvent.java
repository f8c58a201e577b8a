package com.quavovo.hsing.event;

/**
 * 心跳
 */
public interface PKHeartbeatEvent {
}
