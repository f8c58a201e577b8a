/*
 * Holds one gift tab's state for ParentTabAdapter: its key (type, subId, tag), gifts split into
 * pages in groups, the selected row and column, and loadState.
 */
package com.quavovo.hsing.ui.gift;

import android.util.SparseArray;

import java.util.ArrayList;

public class TabPageInfo {
    public int type;
    public String title;
    public String subtitle;
    public String extra;
    public int subId;
    public boolean visible;
    public int position = -1;
    public String tag;

    public ArrayList groups = new ArrayList();  //保存分页数据
    public int selectedRow = -1; //所在页
    public int selectedColumn = -1;

    public String emptyMessage = ""; //用于提示空白区域
    public final int spanCount = 4;
    public int loadState = 0; //0: 未加载, 1: 加载中, 2: 已加载

    /**
     * Used only for container pages: tabs become the child pager's items, and pageItems becomes
     * its key lookup.
     */
    public ArrayList tabs = null;
    public SparseArray pageItems;

    public TabPageInfo(String title, int type, boolean visible) {
        this.type = type;
        this.title = title;
        this.visible = visible;
    }

    public TabPageInfo() {

    }
}
