/*
 * A Runnable whose constructor and run method both do nothing.
 */
package com.quavovo.hsing.utils;

class NewUserInfoUtil$4 implements Runnable {
	NewUserInfoUtil$4() {
		
	}

	@Override
	public final void run() {
	}
}
