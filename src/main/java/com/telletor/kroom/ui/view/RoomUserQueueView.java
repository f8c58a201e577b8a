/*
 * Shows queued users as a horizontal list at the end of the row, with a count badge drawn over the
 * same end. The constructor builds both children in code: a RecyclerView bound to a
 * UserQueueAdapter created with userList, and a TextView badge. Tapping the badge asks
 * KRoomPresenter to show the user list. setUserCount writes the number followed by countSuffix, a
 * single character rendered as an image through a CenterAlignImageSpan.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.ui.adapter.UserQueueAdapter;
import com.telletor.view.CenterAlignImageSpan;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class RoomUserQueueView  extends FrameLayout{
    public RecyclerView userRecyclerView;
    public ArrayList userList;
    public TextView countView;
    public UserQueueAdapter queueAdapter;

    /**
     * Shared by every setUserCount call, which appends it after the number; its one character is
     * only a carrier for the image span set below.
     */
    public final SpannableStringBuilder countSuffix = SpannableStringBuilder.valueOf("x");

    { //< 初始化countSuffix的text以及对应的居中显示的图片
        CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(ArbChatApplication.instance, R.drawable.kroom_user_queue_count);
        // The span covers the whole suffix, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        countSuffix.setSpan(centerAlignImageSpan, 0, countSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public RoomUserQueueView(Context context) {
        this(context, null);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomUserQueueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userRecyclerView = new RecyclerView(context);
        // Turning off clipping lets item views draw past their bounds, and the horizontal fading
        // edge softens the list where it is cut off.
        userRecyclerView.setClipChildren(false);
        userRecyclerView.setHorizontalFadingEdgeEnabled(true);
        userRecyclerView.setFadingEdgeLength(ViewUtil.fadingEdgeLength);
        userList = new ArrayList<>();
        queueAdapter = new UserQueueAdapter(context,userList);
        userRecyclerView.setAdapter(queueAdapter);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(false);
        userRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        // Both children use Gravity.END, so the list is right-aligned at queueMarginEnd from the
        // end, while the badge sits flush at the end.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        layoutParams.setMarginEnd(ViewUtil.queueMarginEnd);
        addView(userRecyclerView,layoutParams);

        countView = new TextView(context);
        countView.setOnClickListener(new View.OnClickListener(){//< 显示所有的用户列表
            @Override
            public void onClick(View v) {
                // Passes 1 to showUserList.
                KRoomPresenter.getInstance().showUserList(1);
            }
        });
        countView.setText("0");
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundResource(R.drawable.shape_queue_user_count);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.67f);
        countView.setIncludeFontPadding(false);
        countView.setTextColor(context.getResources().getColor(R.color.pure_white_50));
        countView.setSingleLine(true);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        // The badge has a fixed width and height; single-line text with end ellipsis cuts a long
        // count short instead of widening the badge.
        LayoutParams countParams = new LayoutParams(ViewUtil.queueCountWidth, ViewUtil.dpToPx(22.67f), Gravity.END);
        addView(countView,countParams);
    }

    /**
     * Returns 0 until the badge has been through a measure pass.
     */
    public int getCountWidth() {
        return countView.getMeasuredWidth();
    }
    public void setUserCount(int count){
        // A count of 12 gives "12" followed by the suffix character, which is drawn as the count
        // icon.
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(String.valueOf(count));
        ssb.append(countSuffix);
        countView.setText(ssb);
    }
}
