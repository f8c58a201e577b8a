/*
 * Empty class with no fields or methods.
 */
package com.telletor.base.ait;

public class SpanFactory {
}
