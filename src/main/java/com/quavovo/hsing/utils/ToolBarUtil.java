/*
 * Builds and restyles the custom contents of an AppCompat Toolbar: a back TextView with id back, a
 * centred title TextView with id toolbar_title and tag tag_title_view, a two-avatar header, or a
 * search bar. Every setup method clears the toolbar's own title and installs it as the activity's
 * support action bar. The title setups also remove the view tagged tag_title_view before adding a
 * new one, so repeated calls replace the title instead of stacking titles. The style and text
 * setters later find these views by id, so a setup method must run first. The init and
 * setBackButton variants all lead into setupToolbar with the black back icon.
 */
package com.quavovo.hsing.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RoundImageView;

/**
 * ToolBar样式设置
 */

public class ToolBarUtil {

    /**
     * 设置toolbar基础属性
     *
     */
    public static void setupToolbar(Toolbar toolbar, AppCompatActivity activity, String titleString, Drawable backDrawable, View.OnClickListener listener) {
        // Clearing the built-in title keeps the default action-bar title from showing next to the
        // custom centred TextView added below.
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        //设置返回按钮
        TextView tvBack = (TextView) toolbar.findViewById(R.id.back);
        // Reuses a back view already in the toolbar, such as one from its layout or from an
        // earlier call; otherwise it builds one that spans the full width with its content centred
        // vertically.
        if (tvBack == null) {
            tvBack = new TextView(activity);
            Toolbar.LayoutParams tp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT);
            tvBack.setGravity(Gravity.CENTER_VERTICAL);
            toolbar.addView(tvBack, tp);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed here to a
        // 23dp square; without bounds the icon would not appear.
        backDrawable.setBounds(0, 0, ViewUtil.dpToPx(23), ViewUtil.dpToPx(23));
        tvBack.setCompoundDrawables(backDrawable, null, null, null);

        tvBack.setOnClickListener(listener);
        tvBack.setIncludeFontPadding(false);
        // The id is set even on a reused view, so setLightStyle, setDarkStyle and later calls to
        // this method can find this back view.
        tvBack.setId(R.id.back);
        tvBack.setTextColor(Color.parseColor("#333333"));
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        //设置标题
        View titleView = toolbar.findViewWithTag("tag_title_view");
        // Because the tagged view is removed first, the id lookup below normally misses it and a
        // fresh title is created; only a toolbar_title view without the tag, such as one from the
        // toolbar's layout, is reused.
        toolbar.removeView(titleView);

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (tvTitle == null) {
            tvTitle = createTitleView(toolbar, titleString);
            tvTitle.setTag("tag_title_view");
            toolbar.addView(tvTitle);
        }

        // Bold style and text are applied after the lookup, so a reused title view is updated as
        // well as a new one.
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setText(titleString);
    }

    /**
     * 手动设置toolbar返回标题
     *
     */
    public static void setBackButton(Toolbar toolbar, AppCompatActivity activity, String titleString, View.OnClickListener listener) {
        // The black back icon is the default here; setLightStyle swaps it for the white icon
        // later.
        setupToolbar(toolbar, activity, titleString, ArbChatApplication.instance.getResources().getDrawable(R.drawable.black_icon_more_70), listener);
    }

    /**
     * 手动设置back View 属性
     * 
     */
    public static void setBackButtonByRes(Toolbar toolbar, AppCompatActivity activity, int titleStringId, View.OnClickListener listener) {
        // Resolves the string resource id to text before delegating, so the resource-id entry
        // points all end in setupToolbar.
        setBackButton(toolbar, activity, ArbChatApplication.getResString(titleStringId), listener);
    }

    /**
     * initToolbar and initToolBar differ only in capitalisation and behave identically.
     */
    public static void initToolbar(Toolbar toolbar, AppCompatActivity activity, int titleStringId, View.OnClickListener listener) { setBackButtonByRes(toolbar, activity, titleStringId, listener); }

    public static void initToolBar(Toolbar toolbar, AppCompatActivity activity, int titleStringId, View.OnClickListener listener) { setBackButtonByRes(toolbar, activity, titleStringId, listener); }

    public static void initToolBarWithTitle(Toolbar toolbar, AppCompatActivity activity, String titleString, View.OnClickListener listener) { setBackButton(toolbar, activity, titleString, listener); }

    /**
     * 手动设置为普通toolbar 无返回按钮
     *
     */
    public static void setSimpleTitle(Toolbar toolbar, AppCompatActivity activity, String titleString) {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        //设置标题
        View titleView = toolbar.findViewWithTag("tag_title_view");
        toolbar.removeView(titleView);

        // Unlike setupToolbar, this always creates a new title view instead of reusing one found
        // by id.
        titleView = createTitleView(toolbar, titleString);
        titleView.setTag("tag_title_view");
        toolbar.addView(titleView);
        // Clearing the navigation icon removes the toolbar's built-in navigation button, leaving
        // the centred title.
        toolbar.setNavigationIcon(null);
    }

    public static void setIntimateToolbar(Toolbar toolbar, AppCompatActivity activity, NewUserInfo userInfo, int intimate, int cpLevel, BasicActivity.OnNavigationClickListener listener) {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        View titleView = toolbar.findViewWithTag("tag_title_view");
        toolbar.removeView(titleView);
        // Inflated without a parent, so the root has no layout params until the centred
        // WRAP_CONTENT toolbar params are set below.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(toolbar.getContext()).inflate(R.layout.actionbar_intimate, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        // The current user's info is read once here, and the self-avatar click handler uses this
        // snapshot.
        NewUserInfo selfUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        RoundImageView opAvatar = (RoundImageView) layout.findViewById(R.id.riv_opposite);
        opAvatar.setBorder(1, Color.WHITE);
        opAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user is missing, a click only runs the analytics tracking call, which
                // runs in both cases.
                if (userInfo != null) {
                    UserSpaceActivity.openSpace(toolbar.getContext(), userInfo.getUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RoundImageView myAvatar = (RoundImageView) layout.findViewById(R.id.riv_self);
        myAvatar.setBorder(1, Color.WHITE);
        myAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfUserInfo != null) {
                    UserSpaceActivity.openSpace(toolbar.getContext(), selfUserInfo.getUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //加载数据
        ImageLoader.getInstance().displayImage(userInfo.avatar, opAvatar);
        ImageLoader.getInstance().displayImage(selfUserInfo.avatar, myAvatar);
        TextView tvIntimate = (TextView) layout.findViewById(R.id.tv_intimate_value);
        // Concatenating with an empty string turns the count into text; for example, 42 becomes
        // "42".
        tvIntimate.setText(intimate + "");
        ImageView ivIcon = (ImageView) layout.findViewById(R.id.iv_intimate_icon);
        int iconId = Utils.getCpLevelIcon(cpLevel);
        // A result of 0 is not a valid resource id, so for such a level the image view keeps
        // whatever the layout gave it.
        if (iconId != 0) {
            Drawable drawable = toolbar.getContext().getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, ViewUtil.dpToPx(15), ViewUtil.dpToPx(15));
            ivIcon.setImageDrawable(drawable);
        }
        layout.setTag("tag_title_view");
        toolbar.addView(layout);
        // After adding, the params the toolbar now holds for the header are read back and set to
        // centre gravity again, and a layout pass is requested so the header is centred.
        params = (Toolbar.LayoutParams) layout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.requestLayout();

        TextView tvBack = (TextView) toolbar.findViewById(R.id.back);
        // A new back view gets the icon at its intrinsic size and a WRAP_CONTENT width, unlike
        // setupToolbar's 23dp icon on a full-width view. An existing back view keeps its icon and
        // only gets the new listener.
        if (tvBack == null) {
            tvBack = new TextView(activity);
            tvBack.setCompoundDrawablesRelativeWithIntrinsicBounds(toolbar.getContext().getResources().getDrawable(R.drawable.black_icon_more_70), null, null, null);
            tvBack.setId(R.id.back);
            Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER_VERTICAL;
            toolbar.addView(tvBack, p);
        }

        // Applies to both new and reused back views and replaces any earlier listener.
        tvBack.setOnClickListener(listener);
    }

    /**
     * Builds, but does not add, a single-line title centred in the toolbar that ends in an
     * ellipsis when it is too long; callers add it and set the tag. The id toolbar_title is what
     * setTitleText and the style setters look up.
     */
    public static TextView createTitleView(Toolbar toolbar, String title) {
        TextView tvTitle = new TextView(toolbar.getContext());

        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tvTitle.setLayoutParams(lp);
        tvTitle.setText(title);
        tvTitle.setId(R.id.toolbar_title);

        tvTitle.setSingleLine(true);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Applied last, so any text size or colour defined in TitleTextStyle overrides the 17dp
        // size set above.
        tvTitle.setTextAppearance(toolbar.getContext(), R.style.TitleTextStyle);

        return tvTitle;
    }

    /**
     * 设置返回按钮和标题颜色
     *
     */
    public static void setLightStyle(Toolbar toolbar) {
        // Expects a setup method to have added views with ids back and toolbar_title; if either is
        // absent, the lookup returns null and the call on it throws.
        TextView leftBtn = (TextView) toolbar.findViewById(R.id.back);
        leftBtn.setTextColor(Color.WHITE);
        // WithIntrinsicBounds sizes the white icon to its natural size and replaces the 23dp
        // bounds that setupToolbar used.
        leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(toolbar.getContext().getResources().getDrawable(R.drawable.white_icon_more_70), null, null, null);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(Color.WHITE);
    }

    /**
     * 设置返回按钮和标题颜色
     *
     */
    public static void setDarkStyle(Toolbar toolbar) {
        // Mirror of setLightStyle that restores black text and the black back icon; it has the
        // same requirement that both views exist.
        TextView leftBtn = (TextView) toolbar.findViewById(R.id.back);
        leftBtn.setTextColor(ArbChatApplication.getResColor(R.color.black));
        leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(toolbar.getContext().getResources().getDrawable(R.drawable.black_icon_more_70), null, null, null);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTextColor(ArbChatApplication.getResColor(R.color.black));
    }

    public static void setTitleText(Toolbar toolbar, String title) {
        TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Does nothing when no title view has been added, for example after only a search-bar
        // setup.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public static void setActionBarColor(AppCompatActivity activity, int color) {
        // getSupportActionBar returns null until setSupportActionBar has run, so call this after
        // one of the setup methods.
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Alias of setActionBarColor.
     */
    public static void setToolbarStyle(AppCompatActivity activity, int color) { setActionBarColor(activity, color); }

    public static void setTransparent(Toolbar toolbar) {
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(AppCompatActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static EditText addSearchUserBar(Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        // Inflated with no parent, and its background is cleared so the toolbar's own background
        // shows through.
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_user_layout, null);
        layout.setBackground(null);
        LinearLayout container = (LinearLayout) layout.findViewById(R.id.ll_editText);
        EditText editText = (EditText) layout.findViewById(R.id.editText);
        editText.setHint(ArbChatApplication.getResString(R.string.input_search_room));
        Button clearBtn = (Button) layout.findViewById(R.id.delete_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged below, which hides this button and
                // deselects the container.
                editText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed length decides the state: "  " gives 0, so the clear button hides
                // and the container is deselected, while " a " gives 1 and shows it.
                int length = s.toString().trim().length();
                if (length > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    container.setSelected(true);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    container.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the whole toolbar; the returned EditText lets the caller read the query and attach
        // its own listeners.
        toolbar.addView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        return editText;
    }

    public static EditText addSearchRoomBar(Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        // Same construction as addSearchUserBar, differing only in the inflated layout; both set
        // the input_search_room hint.
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_room_layout, null);
        layout.setBackground(null);
        LinearLayout container = (LinearLayout) layout.findViewById(R.id.ll_editText);
        EditText editText = (EditText) layout.findViewById(R.id.editText);
        editText.setHint(ArbChatApplication.getResString(R.string.input_search_room));
        Button clearBtn = (Button) layout.findViewById(R.id.delete_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty here too, which hides the clear button.
                int length = s.toString().trim().length();
                if (length > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    container.setSelected(true);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    container.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toolbar.addView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        return editText;
    }
}
