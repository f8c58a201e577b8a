/*
 * Shows a fixed-width popup list of gift amounts. Each row is a plain TextView that displays an
 * AmoutInfo's text, and tapping a row dismisses the popup and then passes that row's amount to the
 * listener. The constructor adds no items; entries reach the list through the public adapter
 * field.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class FriendsSongGiftCountPopupWindow extends BasePopupWindow {
    /**
     * Public so that callers can supply the AmoutInfo rows; nothing in this class adds any.
     */
    public final Adapter adapter = new Adapter();
    public final AmoutSelectListener listener;

    public interface AmoutSelectListener {
        void onAmountSelected(int amount);
    }

    /**
     * Pairs the value reported to the listener with the label shown in its row.
     */
    public static class AmoutInfo {
        public final int amount;
        public final String text;

        public AmoutInfo(int amount, String text) {
            this.amount = amount;
            this.text = text;
        }
    }

    public static class Adapter extends BaseRecyAdapter<AmoutInfo, BaseViewHolder> {
        public Adapter() {
        }

        @Override
        public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
            // Each row is built in code rather than inflated, spanning the full width with a
            // height of ViewUtil.itemHeight.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
            textView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
            textView.setBackgroundResource(R.drawable.kroom_gift_bg_item_num);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.itemHeight));

            return new BaseViewHolder(textView);
        }

        @Override
        public final void onBindItemViewHolder(BaseViewHolder holder, AmoutInfo item) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(item.text);
        }
    }

    public FriendsSongGiftCountPopupWindow(Context context, AmoutSelectListener listener) {
        super(context);
        this.listener = listener;

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.friends_song_gift_count_pop, null);
        setContentView(view);
        // The width is 96.67dp converted to pixels, and the height wraps the list content.
        setWidth(ViewUtil.dip2px(context,96.67f));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPopFromBottom);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View v, int position) {
                // The item is looked up before dismissing. If the listener is null, a tap only
                // closes the popup.
                AmoutInfo amoutInfo = FriendsSongGiftCountPopupWindow.this.adapter.getItem(position);
                dismiss();
                if (FriendsSongGiftCountPopupWindow.this.listener != null) {
                    FriendsSongGiftCountPopupWindow.this.listener.onAmountSelected(amoutInfo.amount);
                }
            }
        });
    }
}
