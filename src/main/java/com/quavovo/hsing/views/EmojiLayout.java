/*
 * Emoji picker panel built on BaseViewPage. After inflation it creates five EmojiGridView pages,
 * attaches them to the view pager with one indicator per page, and registers itself as every
 * grid's click listener. A click inserts the chosen emoji as a span into the EditText given
 * through setEditText, or sends a delete key for the trailing cell.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.telletor.compat.UtilsCompat;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class EmojiLayout extends BaseViewPage {

    /**
     * Target of insertions; until setEditText is called, clicks are ignored.
     */
    public EditText editText;

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        pageCount = 5;
        // Pages are built before the adapter is created, and page i becomes EmojiGridView page i;
        // for example, index 4 is the short page with 17 emoji.
        pageViews = new ArrayList(pageCount);
        for (int index = 0; index < pageCount; index++) {
            EmojiGridView gridOut = new EmojiGridView(getContext(), index, this);
            pageViews.add(gridOut);
        }

        viewPager = (ViewPager) findViewById(R.id.chat_bottombar_page);
        pointerLayout = (LinearLayout) findViewById(R.id.chat_bottombar_pointer_layout);

        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new BasePageAdapter());
        viewPager.getAdapter().notifyDataSetChanged();
        // currentIndex is reset to the first page before updatePointer runs at the end.
        currentIndex = 0;
        viewPager.setCurrentItem(UtilsCompat.clampIndex(0, pageCount));
        pointerLayout.setVisibility(View.VISIBLE);
        pointerLayout.removeAllViews();

        // one page indicator per emoji page
        for (int index = 0; index < pageCount; index++) {
            ImageView imageOut = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each indicator gets 3.34 dp on both sides, so neighbours sit about 6.7 dp apart.
            params.setMarginStart(ViewUtil.dip2px(getContext(), 3.34f));
            params.setMarginEnd(ViewUtil.dip2px(getContext(), 3.34f));
            imageOut.setLayoutParams(params);
            pointerLayout.addView(imageOut);
            if (pageCount == 1) {
                // With pageCount set to 5 above, this branch is not taken.
                imageOut.setVisibility(View.GONE);
            }
        }
        updatePointer();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EditText editText = this.editText;
        if (editText == null) {
            return;
        }
        if (parent instanceof EmojiGridView) {
            EmojiGridView emojiView = (EmojiGridView) parent;

            // Positions below emojiCount are real emoji; for example, position 3 on page 1 inserts
            // index 34.
            if (position < emojiView.emojiCount) {
                EmojiUtil.Emoji emoji = emojiView.getEmojis().get(position);
                // The span goes in at the selection start, without replacing any selected text.
                int start = editText.getSelectionStart();
                Editable text = editText.getText();
                text.insert(start,
                        EmojiUtil.buildEmojiSpan(emoji.index, 24, getContext(), emoji.tag)
                );
            } else {
                // the last cell acts as a delete key
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                // Only a down event is built and handed directly to onKeyDown, so no key-up
                // follows.
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
