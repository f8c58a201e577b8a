/*
 * ArrayList that drops its oldest entries in a block: once size reaches mMaxLimit, the first
 * mHeadCount elements are removed; null elements are refused.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

public class LimitArrayList<E> extends ArrayList<E>  {

    private int mMaxLimit = 200;

    private int mHeadCount = 100;

    @Override
    public synchronized boolean add(E e) {
        if (e == null) return false;
        try {
            // Trimming happens before appending: with the defaults, adding at size 200 leaves 100
            // entries, then 101.
            if (size() >= mMaxLimit) removeRange(0, mHeadCount);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return super.add(e);
    }

    public void setHeadCount(int headCount) {
        this.mHeadCount = headCount;
    }

    public void setMaxLimit(int maxLimit) {
        this.mMaxLimit = maxLimit;
    }

    @Override
    public synchronized void add(int index, E element) {
        if (element == null) return;
        // Insertion comes first here, so an element inserted near the front can be trimmed away at
        // once.
        super.add(index, element);
        try {
            if (size() >= mMaxLimit) removeRange(0, mHeadCount);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
