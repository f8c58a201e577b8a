/*
 * Defines a Runnable task for posting to a handler.
 */
package com.telletor.kroom.game;

class LittleGameCore$4 implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
