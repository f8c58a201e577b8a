/*
 * Declares a public class with no fields or methods.
 */
package com.telletor.utils.buffer;

public class Pack {
}
