/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.telletor.compat;

public class ShareCompat {}
