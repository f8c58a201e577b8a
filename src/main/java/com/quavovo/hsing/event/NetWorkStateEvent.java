/*
 * Single callback carrying no data; the new network state is not passed.
 */
package com.quavovo.hsing.event;

/**
 * 网络状态变化消息
 * */
public interface NetWorkStateEvent {
         void onNetWorkStateChanged();
}
