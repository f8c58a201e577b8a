/*
 * Shows a bottom sheet that formats a given text into the follow_tips string, with one button that
 * closes it. showTips stores the text and shows the sheet, and onViewCreated later reads that text
 * to build the message. A static flag lets showTips show the sheet once, however many instances
 * there are.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.Utils;

public class FollowTipsDialogFragment extends BaseBottomDialogFrament {
    public String tips;
    /**
     * Static, so shared by every instance: the first showTips sets it to false, and nothing in
     * this class sets it back to true.
     */
    public static boolean canShow  = true ;

    public final void showTips(FragmentManager fragmentManager,String content){
        if (!canShow){
            return;
        }
        canShow = false ;
        // Stored before show because onViewCreated reads it when the view is built.
        tips = content;
        super.show(fragmentManager, "");
    }

    @Override
    public final boolean isFullScreen() {
        // Returning false asks the base bottom sheet not to use full-screen layout.
        return false ;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_fragment_follow_tips, viewGroup, false);
    }

    public TextView knowView ;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView followTipsView = view.findViewById(R.id.tv_follow_tips);
        knowView = view.findViewById(R.id.tv_i_know);

        String string = ArbChatApplication.getResString(R.string.follow_tips);
        // Utils.formatArgs fills the follow_tips resource with the stored tips text.
        followTipsView.setText(Utils.formatArgs(string,tips));
        knowView.setText(ArbChatApplication.getResString(R.string.i_know));

        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


}
