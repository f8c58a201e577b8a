package com.telletor.utils;

/**
 * Declares no fields or methods.
 */
public class TextViewUtils {

}
