/*
 * Empty marker type that declares no methods, so implementers owe nothing.
 */
package com.quavovo.hsing.interfaces;

public interface OnLoadUserInfoListener {
}
