/*
 * Empty marker interface that declares no methods to implement.
 */
package com.quavovo.hsing.event;

public interface PKRoomDrawEvent {
}
