/*
 * Static one-line wrappers around Typeface.Builder constructors from a file descriptor, an asset
 * path or a file, around ThreadLocal.withInitial, and around two View setters for focus-cluster
 * navigation and autofill importance; noop does nothing.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;

import java.io.File;
import java.io.FileDescriptor;

public abstract class TypefaceBuilders {

    public static Typeface.Builder newBuilderFromDescriptor(FileDescriptor descriptor) {
        return new Typeface.Builder(descriptor);
    }
    public static void noop() {}
    public static void setClusterForwardId(int nextClusterForwardId, View view) {
        // The id comes before the view, unlike the usual receiver-first order.
        view.setNextClusterForwardId(nextClusterForwardId);
    }
    public static void createBuilderFromAsset(AssetManager mgr, String path) {
        new Typeface.Builder(mgr, path);
    }
    public static void createThreadLocal(androidx.emoji2.text.flatbuffer.a_2 callable) {
        ThreadLocal.withInitial(callable);
    }
    public static void createBuilderFromFile(File file) {
        new Typeface.Builder(file);
    }
    public static void buildFromDescriptor(FileDescriptor descriptor) {
        new Typeface.Builder(descriptor);
    }
    public static void setAutofillImportance(int importantForAutofill, View view) {
        // Expects one of the View IMPORTANT_FOR_AUTOFILL constants, such as auto, yes or no.
        view.setImportantForAutofill(importantForAutofill);
    }
}
