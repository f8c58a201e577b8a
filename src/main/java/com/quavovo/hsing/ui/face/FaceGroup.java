package com.quavovo.hsing.ui.face;

import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceGroup {
    /**
     * Starting item size; updatePageAdapter replaces it with the column width when it is not
     * positive or is wider than one column.
     */
    public static final int DEFAULT_SIZE = ViewUtil.dpToPx(52.67f);
    public String title;
    /**
     * face group ID
     */
    public String groupId;
    public int rows;
    public int columns;
    public int itemWidth = DEFAULT_SIZE;  //item width
    public int itemHeight = DEFAULT_SIZE;   //item height
    /**
     * faces of each page
     */
    public ArrayList<List<Face>> pages = new ArrayList<>();
}
