/*
 * One page of the emoji picker. The constructor fills the page with up to 31 emoji indices from
 * its own slice plus a trailing cell for index 141. It then sets up an eight-column grid whose
 * adapter draws each cell from a drawable named after the emoji index. Clicks go to the listener
 * passed in.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class EmojiGridView extends GridView {

    /**
     * Number of real emoji on this page; the list holds one more, so position emojiCount is the
     * trailing cell that EmojiLayout treats as delete.
     */
    public int emojiCount = 0;

    public final ArrayList emojis;

    public EmojiGridView(Context context, int pageIndex, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);

        final int size = 31;

        // Example: page 1 covers indices 31 to 61, while page 4 starts at 124 and stops before
        // 141, giving 17 entries to match emojiCount.
        emojiCount = (pageIndex == 4) ? 17 : 31;
        emojis = new ArrayList(emojiCount + 1);
        // the last page stops at emoji 141, which every page ends with
        for (int from = size * pageIndex; from < (pageIndex + 1) * size && (pageIndex != 4 || from < 141); from++) {
            emojis.add(new EmojiUtil.Emoji(from));
        }
        emojis.add(new EmojiUtil.Emoji(141));

        // The padding is in raw pixels, while the column width and spacing are converted from dp.
        setPaddingRelative(8, 0, 8, 0);
        setNumColumns(8);
        setColumnWidth(ViewUtil.dip2px(context, 32f));
        setVerticalSpacing(ViewUtil.dip2px(context, 14f));
        setHorizontalSpacing(ViewUtil.dip2px(context, 14f));
        setStretchMode(STRETCH_SPACING);
        setAdapter(new EmojiGridAdapter());
        setOnItemClickListener(onItemClickListener);
    }

    public ArrayList<EmojiUtil.Emoji> getEmojis() {
        return emojis;
    }

    public final class EmojiGridAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return emojis.size();
        }

        @Override
        public final Object getItem(int position) {
            if (emojis != null && emojis.size() > position) {
                return emojis.get(position);
            }
            return null;
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id; the emoji's own index comes from getItem.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                ImageView image = new ImageView(getContext());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewUtil.dip2px(getContext(), 32f), ViewUtil.dip2px(getContext(), 32f));
                image.setLayoutParams(params);

                holder = new ViewHolder();
                holder.image = image;

                convertView = image;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EmojiUtil.Emoji emoji = (EmojiUtil.Emoji) emojis.get(position);

            // getIdentifier returns 0 when no drawable is named emoji_ plus the index, and a
            // background resource of 0 leaves the cell blank.
            int path = getContext().getResources().getIdentifier(
                    "emoji_" + emoji.index,
                    "drawable",
                    getContext().getPackageName()
            );
            holder.image.setBackgroundResource(path);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

}
