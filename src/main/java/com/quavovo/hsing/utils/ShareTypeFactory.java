/*
 * Builds a fresh list of share items for a menu type and leaves subclasses to fill it: types 1 and
 * 3 have their own hooks, and every other value uses the default set.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public abstract class ShareTypeFactory {
    public abstract void addDefaultTypes(ArrayList arrayList);

    public abstract void addTypeOneItems(ArrayList arrayList);

    public abstract void addTypeThreeItems(ArrayList arrayList);

    public final ArrayList<ShareItem> createShareTypes(int type) {
        ArbChatApplication app = ArbChatApplication.instance;
        ArrayList<ShareItem> arrayList = new ArrayList<>();
        // Type 0, 2, negative and unknown values all fall back to addDefaultTypes.
        switch (type) {
            case 0:
                addDefaultTypes(arrayList);
                break;
            case 1:
                addTypeOneItems(arrayList);
                break;
            case 3:
                addTypeThreeItems(arrayList);
                break;
            default:
                addDefaultTypes(arrayList);
                break;
        }
        return arrayList;
    }
}
