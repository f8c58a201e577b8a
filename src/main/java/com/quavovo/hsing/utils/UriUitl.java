/*
 * Declares an empty class with no members or behaviour.
 */
package com.quavovo.hsing.utils;

public class UriUitl {
}
