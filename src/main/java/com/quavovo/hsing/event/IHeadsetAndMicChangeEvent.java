/*
 * Single callback carrying no data; the new state must be read elsewhere.
 */
package com.quavovo.hsing.event;

/**
 * 耳麦和mic插入状态变化的消息
 * */
public interface IHeadsetAndMicChangeEvent {
      void onHeadsetAndMicChanged();
}
