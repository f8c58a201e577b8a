/*
 * Runnable whose run method throws a NullPointerException whenever it executes.
 */
package com.telletor.image.glide;

final class GlideLoader$4$1 implements Runnable {

	@Override
	public void run() {
		throw null;
	}
}
