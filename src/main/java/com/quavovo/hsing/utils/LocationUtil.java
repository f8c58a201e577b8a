/*
 * Declares ILocationUpdateListener, a nested interface with no methods.
 */
package com.quavovo.hsing.utils;

public class LocationUtil {

    public interface ILocationUpdateListener {
    }
}
