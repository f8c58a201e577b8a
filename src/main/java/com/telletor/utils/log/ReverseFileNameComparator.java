/*
 * Orders File objects by name, descending, so sorting puts "b.log" before "a.log"; non-File
 * arguments throw ClassCastException.
 */
package com.telletor.utils.log;

import java.io.File;
import java.util.Comparator;

class ReverseFileNameComparator implements Comparator {
    @Override
    public final int compare( Object obj, Object other ) {
        return ((File) other).getName().compareTo(((File) obj).getName());
    }
}
