/*
 * A source of a display label, read through getLabel.
 */
package com.telletor.base;

public interface FilterInfo {
    String getLabel();
}
