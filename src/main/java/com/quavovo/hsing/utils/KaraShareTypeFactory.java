/*
 * Supplies the share-menu entries for three list variants by appending fixed ShareItem objects to
 * a caller-provided list, overriding hooks of ShareTypeFactory. Each entry pairs a label, an icon
 * and an int that stays tied to the same icon in every method. The methods only append, so calling
 * one twice on the same list duplicates its entries.
 */
package com.quavovo.hsing.utils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public class KaraShareTypeFactory extends ShareTypeFactory {

    @Override
    public final void addDefaultTypes(ArrayList items) {
        // The label is resolved at call time, with app_name substituted into friend1.
        items.add(new ShareItem(Utils.formatArgs(ArbChatApplication.getResString(R.string.friend1), ArbChatApplication.getResString(R.string.app_name)), R.mipmap.ic_launcher, 0));
        items.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(new ShareItem(R.string.copy_link, R.drawable.share_copy_link, 5));
    }

    @Override
    public final void addTypeOneItems(ArrayList items) {
        items.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(new ShareItem(Utils.formatArgs(ArbChatApplication.getResString(R.string.friend1), ArbChatApplication.getResString(R.string.app_name)), R.mipmap.ic_launcher, 0));
        items.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(new ShareItem(R.string.copy_link, R.drawable.share_copy_link, 5));
    }

    @Override
    public final void addTypeThreeItems(ArrayList items) {
        items.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
    }

}
