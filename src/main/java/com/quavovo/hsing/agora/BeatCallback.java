package com.quavovo.hsing.agora;

/**
 * Declares no methods, so implementing it requires nothing.
 */
public interface BeatCallback {
}
