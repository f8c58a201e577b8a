/*
 * Shows the KTV mode intro card. After inflation it fills the title, two descriptions and the
 * action label from string resources. The title has a decorative image on each side of the
 * localized KTV word. Only the close icon reacts to taps, asking the presenter to change the KTV
 * mode dialog. Click listeners set on the card itself are ignored.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.richmedia.span.RichImageSpan;
import com.telletor.kroom.KRoomPresenter;
import com.quavovo.hsing.ArbChatApplication;

public class KTVNormalView extends FrameLayout {

    public KTVNormalView(@NonNull Context context) {
        super(context);
    }

    public KTVNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVNormalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.kroom_layout_ktv_normal, this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        {
            // Each image span sits on a one-character space placeholder. EXCLUSIVE_EXCLUSIVE keeps
            // the left span on [0,1) when the KTV text is appended at index 1.
            SpannableStringBuilder ksb = new SpannableStringBuilder();
            ksb.append(" ");
            ksb.setSpan(new RichImageSpan(ArbChatApplication.instance, R.drawable.kroom_ktv_icon_topic_left), 0, ksb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ksb.append(" " + ArbChatApplication.getResString(R.string.ktv) + " ");
            // The right icon is spanned on its own one-character string, so its range 0..1 is
            // local and moves along when appended.
            SpannableString right = SpannableString.valueOf(" ");
            right.setSpan(new RichImageSpan(ArbChatApplication.instance, R.drawable.kroom_ktv_icon_topic_right), 0, right.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ksb.append(right);
            tvTitle.setText(ksb);
        }
        TextView tvDesc1 = findViewById(R.id.tvDesc1);
        tvDesc1.setText(ArbChatApplication.getResString(R.string.ktv_desc_1));
        TextView tvDesc2 = findViewById(R.id.tvDesc2);
        tvDesc2.setText(ArbChatApplication.getResString(R.string.ktv_desc_2));
        TextView tvStart = findViewById(R.id.tvAction);
        tvStart.setText(ArbChatApplication.getResString(R.string.ktv_sing));
        ImageView ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false to the presenter's showKtvModeDialog, then reports the click to
                // analytics.
                KRoomPresenter.getInstance().showKtvModeDialog(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
    }
}
