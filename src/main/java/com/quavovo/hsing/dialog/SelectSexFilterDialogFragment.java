/*
 * Bottom sheet offering three mutually exclusive choices: boy, girl or no filter. onViewCreated
 * labels the views, wires all three to one click handler and starts with boy highlighted. A click
 * highlights the tapped option, clears the other two, then dismisses. The choice exists only as
 * the views' selected state and text color.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

import unnamed.ComposeUtilsKt;

public class SelectSexFilterDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * After onViewCreated, boy is the one selected option in white. Each click leaves exactly one
     * selected and white and the other two unselected in "#333333".
     */
    public TextView boyFilterView;
    public TextView girlFilterView;
    public TextView noFilterView;

    public interface OnFilterListenter {
        //empty interfaces
    }

    public SelectSexFilterDialogFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, so the fragment framework
        // attaches the view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_card_select_sex, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView filterTitleView = view.findViewById(R.id.tv_filter);
        // The helper receives the filter title string, the title view, the root view and the
        // no-filter id. Its result is used as the option whose id onClick matches as tv_no_filter.
        noFilterView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.filter, filterTitleView, view, R.id.tv_no_filter);
        noFilterView.setText(ArbChatApplication.getResString(R.string.no_filter));
        noFilterView.setOnClickListener(this);
        girlFilterView = view.findViewById(R.id.tv_girl_filter);
        girlFilterView.setText(ArbChatApplication.getResString(R.string.girl));
        girlFilterView.setOnClickListener(this);
        boyFilterView = view.findViewById(R.id.tv_boy_filter);
        boyFilterView.setText(ArbChatApplication.getResString(R.string.boy));
        boyFilterView.setOnClickListener(this);
        // Boy is preselected. The other two options keep their layout defaults until the first
        // click.
        boyFilterView.setSelected(true);
        boyFilterView.setTextColor(Color.WHITE);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Each case selects the tapped option and makes it white, and unselects the other two and
        // sets them to "#333333". An id outside the three cases changes nothing but still
        // dismisses.
        switch (id) {
            case R.id.tv_no_filter:
                noFilterView.setSelected(true);
                girlFilterView.setSelected(false);
                boyFilterView.setSelected(false);
                noFilterView.setTextColor(Color.WHITE);
                girlFilterView.setTextColor(Color.parseColor("#333333"));
                boyFilterView.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.tv_girl_filter:
                noFilterView.setSelected(false);
                girlFilterView.setSelected(true);
                boyFilterView.setSelected(false);
                noFilterView.setTextColor(Color.parseColor("#333333"));
                girlFilterView.setTextColor(Color.WHITE);
                boyFilterView.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.tv_boy_filter:
                noFilterView.setSelected(false);
                girlFilterView.setSelected(false);
                boyFilterView.setSelected(true);
                noFilterView.setTextColor(Color.parseColor("#333333"));
                girlFilterView.setTextColor(Color.parseColor("#333333"));
                boyFilterView.setTextColor(Color.WHITE);
                break;
        }
        // Every click closes the sheet, so choosing and closing take one tap.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Zero decor padding and a transparent window background leave only the layout's own
        // drawing visible. showFromBottom is applied as the window animation.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.showFromBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width docks the sheet across the full bottom edge. The
        // changed attributes take effect only once they are passed back through setAttributes.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }
}
