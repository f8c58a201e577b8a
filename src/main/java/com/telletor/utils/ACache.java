/*
 * Holds a constant defaultValue of 0 and empty nested types. The one stream subclass has a
 * constructor that is given a null descriptor and a close method that throws a
 * NullPointerException after closing.
 */
package com.telletor.utils;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ACache {

    public static final int defaultValue;

    static {
        defaultValue = 0;
        new HashMap<>();
    }

    public class ACacheManager {
    }

    public static class Utils {
    }

    public class xFileOutputStream extends FileOutputStream {

        protected xFileOutputStream() {
            super((FileDescriptor) null);
        }

        @Override
        public final void close() throws IOException {
            super.close();
            throw null;
        }
    }

}
