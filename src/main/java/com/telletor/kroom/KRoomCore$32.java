/*
 * A Runnable with no fields whose run method always throws NullPointerException.
 */
package com.telletor.kroom;

class KRoomCore$32 implements Runnable {
    public final void run() {
        throw new NullPointerException();
    }
}
