/*
 * Declares an empty public class in the nine-patch utilities package.
 */
package com.telletor.utils.nine;

public class NinePatchChunk {
}
