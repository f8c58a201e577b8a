/*
 * Declares a public class holding two empty nested classes, RangeLists and Range.
 */
package com.telletor.utils.nine;

public class NinePatchBitmapFactory2 {
    public static class RangeLists {
    }

    public static class Range {
    }
}
