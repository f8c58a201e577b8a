/*
 * Declares the empty public class ColorUtil, which has no fields or methods.
 */
package com.quavovo.hsing.utils;

public class ColorUtil {
}
