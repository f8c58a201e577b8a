/*
 * Declares an empty marker interface; implementing it adds a type but no methods.
 */
package com.quavovo.hsing.event;

public abstract interface PKRoomSingEvent {}
