/*
 * Supplies the tab count and the title shown at each tab position.
 */
package com.quavovo.hsing.interfaces;

public interface TabAdapter {

    public int getCount();

    public CharSequence getPageTitle(int position);
}
