package com.quavovo.hsing.interfaces;

/** Marks the owner of a room-password flow (the room presenter). */
public interface IFinishSetPwd {
}
