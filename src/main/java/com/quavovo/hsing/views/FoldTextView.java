/*
 * Shows text cut to a line limit, with an icon that expands or collapses it one line at a time.
 * setText sets the text and posts a check that compares the laid-out line count with maxLines;
 * when the text is longer, it truncates it and wires the icon to expandClickListener. Each toggle
 * click starts a background thread that sends one max-line value every 20 ms to messageHandler,
 * which applies it to the TextView. foldSeq, shared by the listener, the threads and the handler,
 * cancels any animation that a newer click replaces.
 */
package com.quavovo.hsing.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.utils.ViewUtil;

public class FoldTextView extends LinearLayout
{
    /**
     * Looks up the TextView and icon in the given view's hierarchy; the icon starts in the
     * selected state, the same state a freshly truncated text uses.
     */
    public static class FoldTextViewHolder
    {
        public final TextView textView;
        public final ImageView moreIcon;

        public FoldTextViewHolder(View rootView)
        {
            textView = (TextView) rootView.findViewById(R.id.tvFold);
            moreIcon = (ImageView) rootView.findViewById(R.id.ivFold);
            moreIcon.setSelected(true);
        }
    }

    public View rootView;
    public FoldTextViewHolder holder = null;

    public int lineCount = 0;
    public int maxLines = 3;

    public boolean rePending = true;

    public boolean canExp = true;

    public View.OnClickListener userClickListener;

    public FoldTextView(Context context)
    {
        super(context);
        initView();
    }

    public FoldTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public FoldTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates with a null parent, so the layout's root gets no parent-derived params; it is then
     * added with explicit full-width, wrap-height params. The holder searches from this view,
     * which finds the inflated children below it.
     */
    public final void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.rootView = inflater.inflate(R.layout.view_widget_foldtextview, null);
        this.addView(rootView, params);
        holder = new FoldTextViewHolder(this);
    }

    /**
     * Triggers whatever listener the icon has, normally expandClickListener once setText has found
     * overflowing text; it does nothing when the holder is null.
     */
    public final void clickMoreIcon()
    {
        if (null != holder)
        {
            holder.moreIcon.callOnClick();
        }
    }

    public TextView getTextView()
    {
        if (null != holder)
        {
            return holder.textView;
        }

        return null;
    }

    /**
     * Only toggles the icon's visibility; the flag itself is what stops setText's posted check and
     * the toggle listener from acting.
     */
    public void setCanExp(boolean canExp)
    {
        this.canExp = canExp;
        if (canExp)
        {
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the limit and redraws; the new value takes effect when the next posted setText
     * check or toggle click reads maxLines.
     */
    public void setLineCounts(int lines)
    {
        this.maxLines = lines;
        this.invalidate();
    }

    public void setLineSpacing(float multi)
    {
        // Keeps the current extra spacing and replaces only the multiplier.
        this.holder.textView.setLineSpacing(holder.textView.getLineSpacingExtra(), multi);
    }

    public void setLineSpacingExtr(float padding) {
        // Converts the value with ViewUtil.dpToPx before use and keeps the current multiplier.
        float extra = ViewUtil.dpToPx(padding);
        this.holder.textView.setLineSpacing(extra, holder.textView.getLineSpacingMultiplier());
    }

    public void setMoreIcon(int resId)
    {
        if (null != holder)
        {
            if (null != holder.moreIcon)
            {
                holder.moreIcon.setImageResource(resId);
            }
        }
    }

    /**
     * Differs from View.setOnClickListener only by letter case. The listener is called from the
     * TextView's click handler, which setText's posted check installs only when canExp is true.
     */
    public void setOnclickListener(OnClickListener listener)
    {
        this.userClickListener = listener;
    }

    public final void setText(CharSequence text)
    {
        holder.textView.setText(text);

        rePending = true;

        // The line count is read later on the UI thread rather than right after setText, when the
        // new text's layout is expected to exist.
        holder.textView.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (!canExp)
                {
                    return;
                }

                // Two quick setText calls post two runnables. The first measures the newest text
                // and clears rePending, so the second does nothing.
                if (rePending)
                {
                    lineCount = holder.textView.getLineCount();
                    int measureHeight = holder.textView.getMeasuredHeight();

                    // Example: 6 laid-out lines with maxLines 3 truncate to 3 lines and show the
                    // icon. 3 or fewer hide it.
                    if (lineCount > maxLines)
                    {
                        holder.textView.setMaxLines(maxLines);
                        holder.textView.measure(0, 0);
                        int measureHeightsrc = holder.textView.getMeasuredHeight();

                        holder.moreIcon.setVisibility(View.VISIBLE);
                        holder.moreIcon.setOnClickListener(expandClickListener);
                        holder.moreIcon.setSelected(true);
                        // false here means the text is truncated, so the next toggle click expands
                        // it.
                        isFolded = false;
                    }
                    else
                    {
                        holder.moreIcon.setVisibility(View.GONE);
                        isFolded = true;
                    }
                    holder.textView.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (null != userClickListener)
                            {
                                userClickListener.onClick(v);
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    rePending = false;
                }
            }
        });
    }

    public boolean isFolded = false; // true 表示全文已展开或无需折叠

    // Bumped on each toggle click; steps tagged with an older value are dropped.
    private volatile int foldSeq = 0;

    /**
     * Created in the constructor, so messages run on the looper of the thread that built the view.
     * They are dropped when arg1 no longer matches foldSeq, meaning a newer click has superseded
     * that animation.
     */
    public final Handler messageHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.arg1 != foldSeq)
            {
                return;
            }
            // obj holds a boxed Integer line count; what only records the direction, since both
            // cases set the same max-lines value.
            int value = (int) msg.obj;
            switch (msg.what)
            {
                case 1: // 展开的消息
                    holder.textView.setMaxLines(value);
                    break;
                case 2:// 收缩的消息
                    holder.textView.setMaxLines(value);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Toggles between the truncated and full text by stepping setMaxLines through each value in
     * between.
     */
    public final OnClickListener expandClickListener = new OnClickListener()
    {
        public void onClick(final View v) {
            if (!canExp) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            final int seq = ++foldSeq;
            // Snapshots the bounds so that a later setText or setLineCounts does not change the
            // range of an animation already running.
            final int fullLines = lineCount;
            final int foldLines = maxLines;
            if (isFolded) {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int currentLine = fullLines;
                        // The post-decrement checks before it steps. With fullLines 6 and
                        // foldLines 3, it sends 5, 4, 3 and then stops. The loop also ends as soon
                        // as a newer click bumps foldSeq.
                        while (seq == foldSeq && currentLine-- > foldLines) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.arg1 = seq;
                            message.obj = currentLine;
                            messageHandler.sendMessage(message);
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch (InterruptedException e)
                            {
                                // An interrupt only skips the rest of that pause; the loop keeps
                                // stepping.
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

                // The icon and flag flip at once, not when the animation ends. Say a collapse from
                // 6 to 3 has reached 5 and the user clicks again. The expand then runs from the
                // snapshot bounds and sends 4, 5, 6, so the text first drops to 4 lines.
                holder.moreIcon.setSelected(true);
                isFolded = false;
            } else {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int currentLine = foldLines;
                        // With foldLines 3 and fullLines 6, it sends 4, 5, 6, one every 20 ms.
                        while (seq == foldSeq && currentLine++ < fullLines) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = seq;
                            message.obj = currentLine;
                            messageHandler.sendMessage(message);
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();

                holder.moreIcon.setSelected(false);
                // true marks the full text as shown, so the next click collapses it.
                isFolded = true;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setTextColor(int color)
    {
        holder.textView.setTextColor(color);
    }

    public void setTextSize(int dp)
    {
        // The size is read as density-independent pixels, not scaled pixels, so the system
        // font-size setting does not affect it.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Java picks this overload for String arguments; it follows the same steps as the CharSequence
     * version above.
     */
    public void setText(String text)
    {
        holder.textView.setText(text);

        rePending = true;
        holder.textView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!canExp)
                {
                    return;
                }

                if (rePending)
                {
                    lineCount = holder.textView.getLineCount();
                    int measureHeight = holder.textView.getMeasuredHeight();

                    if (lineCount > maxLines)
                    {
                        // Sets the flag before truncating, unlike the CharSequence version; the
                        // end state is the same.
                        isFolded = false;
                        holder.textView.setMaxLines(maxLines);
                        holder.textView.measure(0, 0);

                        int measureHeightsrc = holder.textView.getMeasuredHeight();

                        holder.moreIcon.setVisibility(View.VISIBLE);
                        holder.moreIcon.setOnClickListener(expandClickListener);
                        holder.moreIcon.setSelected(true);
                    }
                    else
                    {
                        isFolded = true;
                        holder.moreIcon.setVisibility(View.GONE);
                    }
                    holder.textView.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (null != userClickListener)
                            {
                                userClickListener.onClick(v);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    rePending = false;
                }
            }
        });
    }
}
