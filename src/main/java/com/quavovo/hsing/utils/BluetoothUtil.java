/*
 * Declares the empty public class BluetoothUtil, which has no members.
 */
package com.quavovo.hsing.utils;

public class BluetoothUtil {
}
