/*
 * Declares an empty abstract generic class with no members.
 */
package com.quavovo.hsing.utils;

public abstract class Singleton<T> {
}
