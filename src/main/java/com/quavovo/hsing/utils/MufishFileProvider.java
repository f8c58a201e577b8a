/*
 * Subclasses the AndroidX FileProvider without adding members, giving it its own class name.
 */
package com.quavovo.hsing.utils;

import androidx.core.content.FileProvider;

public class MufishFileProvider extends FileProvider {

}
