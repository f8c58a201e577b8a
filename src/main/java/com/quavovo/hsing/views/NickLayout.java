/*
 * Shows a user's nickname row: the name, an online dot, a shimmer wrapper, and optional badges for
 * courting, CP, gender and role. The fixed views are looked up in onFinishInflate. Each badge sits
 * in a ViewStub that its setter inflates on first use and reuses afterwards. Every setter that
 * touches a stub or a looked-up view therefore needs onFinishInflate to have run, and the
 * one-argument constructor calls it itself.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class NickLayout extends RelativeLayout {

    public UserNickTextView nick;

    public TextView courtingTag;

    public ImageView onlineIcon;


    public TextView cpTag;
    public ImageView cpIcon;

    public ViewStub roleStub;

    public ViewStub cpStub;
    public ViewStub genderStub;
    public ViewStub courtingStub;

    public ImageView roleIcon;
    public ImageView genderIcon;



    public ShimmerFrameLayout shimmerContainer;

    public NickLayout(Context context) {
        this(context, null);
        // Building the view in code does not trigger onFinishInflate, so it is called here after
        // the layout is inflated; when built from XML, the inflater calls it.
        onFinishInflate();
    }

    public NickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.build();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nick, this);
    }

    public final void showCourtingTag(boolean isCourting) {
        // A ViewStub leaves its parent once it is inflated, so a non-null parent means the badge
        // has not been created yet. Later calls reuse courtingTag.
        if (courtingStub.getParent()!=null){
            courtingTag = (TextView) courtingStub.inflate();
            courtingTag.setText(ArbChatApplication.getResString(R.string.nick_courting_tag));
        }
        courtingTag.setVisibility(isCourting?VISIBLE:GONE);
        // Sets 6dp side padding and negative 4dp top and bottom padding on every call, whether the
        // tag is shown or not.
        courtingTag.setPadding(ViewUtil.dp2px(6),-ViewUtil.dp2px(4),ViewUtil.dp2px(6),-ViewUtil.dp2px(4));
    }

    public final void setOnlineIconSize(int sizePx, boolean isOnline) {
        if(isOnline){
            onlineIcon.setVisibility(VISIBLE);
            // The cast requires iv_online to sit directly in a LinearLayout. The size is applied
            // only when the user is online.
            LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)onlineIcon.getLayoutParams();
            lp.width = sizePx;
            lp.height = sizePx;
            onlineIcon.requestLayout();
        }else{
            onlineIcon.setVisibility(GONE);
        }
    }

    public final void setNickText(String nickText){
        nick.setText(nickText);
        // Resets the colour to black on every call, overriding any earlier setNickColor.
        nick.setTextColor( ArbChatApplication.instance.getResources().getColor(R.color.black));
    }

    public final void setNickResId(int res){
        setNickText(ArbChatApplication.getResString(res));
    }

    public UserNickTextView getNickTextView() {
        return nick;
    }




    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        onlineIcon = (ImageView) findViewById(R.id.iv_online);
        nick = (UserNickTextView) findViewById(R.id.nick);
        shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // The shimmer starts hidden until setShimmer passes a code to UICompat.
        shimmerContainer.hideShimmer();
        ViewStub medalStub = (ViewStub) findViewById(R.id.viewStubMedal);
        courtingStub = (ViewStub) findViewById(R.id.viewStubCourting);
        cpStub = (ViewStub) findViewById(R.id.viewStubCp);
        genderStub = (ViewStub) findViewById(R.id.viewStubGender);
        roleStub = (ViewStub) findViewById(R.id.viewStubRole);
    }

    public void setCpIcon(boolean showCp) {
        // setCpIcon and setCpLevelName share one stub, so whichever runs first inflates it and
        // fills both cpTag and cpIcon.
        if(cpStub.getParent()!=null){
            View view = cpStub.inflate();
            cpTag = view.findViewById(R.id.tv_cp);
            cpIcon = view.findViewById(R.id.iv_cp);
        }
        cpIcon.setVisibility(showCp?VISIBLE:GONE);
    }

    public void setCpLevelName(String levelName){
        if(cpStub.getParent()!=null){
            View view = cpStub.inflate();
            cpTag = view.findViewById(R.id.tv_cp);
            cpIcon = view.findViewById(R.id.iv_cp);
        }
        // An empty or null level name hides the tag.
        if (TextUtils.isEmpty(levelName)){
            cpTag.setVisibility(GONE);
        }else{
            cpTag.setText(levelName);
            cpTag.setVisibility(VISIBLE);
        }
    }


    public void setGender(int resId) {
        if(genderStub.getParent()!=null){
            genderIcon = (ImageView) genderStub.inflate();
        }
        genderIcon.setVisibility(VISIBLE);
        genderIcon.setImageResource(resId);
    }

    public void setMaxEms(int ems) {
        // The null check matters because nick stays null until onFinishInflate has run;
        // setMaxWidth and setNick guard the same way.
        if (nick != null) {
            nick.setMaxEms(ems);
        }
    }

    public void setMaxWidth(int width) {
        if (nick != null) {
            nick.setMaxWidth(width);
        }
    }


    public void setNick(CharSequence nick) {
        if (this.nick != null) {
            this.nick.setText(nick);
        }
    }


    public void setNickColor(int color) {
        nick.setTextColor(color);
    }



    public void setRole(int role){
        if(roleStub.getParent()!=null){
            roleIcon = (ImageView) roleStub.inflate();
        }
        // 500 shows the room_owner drawable and 200 shows room_admin. Any other value hides the
        // icon, which is still inflated.
        if (role== 500){
            roleIcon.setVisibility(VISIBLE);
            roleIcon.setImageResource(R.drawable.room_owner);
        }else if (role == 200){
            roleIcon.setVisibility(VISIBLE);
            roleIcon.setImageResource(R.drawable.room_admin);
        }else{
            roleIcon.setVisibility(GONE);
        }
    }



    public void setShimmer(int code){
        UICompat.applyShimmer(code,shimmerContainer);
    }

    public void setNick(int id) {
        setNick(ArbChatApplication.getResString(id));
    }

}
