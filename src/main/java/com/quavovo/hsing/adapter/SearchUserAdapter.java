/*
 * Shows user search results as rows with an avatar, identity mark, nickname, uid and an action
 * button. bindItem fills each row from a NewUserInfo, giving pretty uids their own colour and an
 * SVGA badge chosen by level, and clears the row when the item is null. Taps on the row and on the
 * action button go through OnItemClickListener to one IAdapterViewSubViewOnClickListener, which
 * tells them apart by the clicked view's id. The adapter starts with an empty list, so results
 * arrive later through the base adapter's data methods.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class SearchUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {

    public final ArbChatApplication app;

    /**
     * Shared by all rows; it receives the clicked view's id and the row position.
     */
    public final IAdapterViewSubViewOnClickListener clickCallback;

    public SearchUserAdapter(IAdapterViewSubViewOnClickListener clickCallback) {
        this.clickCallback = clickCallback;
        app = ArbChatApplication.instance;
        setNewData(new ArrayList<NewUserInfo>());
    }

    public static class UserItemViewHolder extends RecyclerView.ViewHolder {

        public final GiftSenderView headView;
        public final NickLayout nickLayout;
        public final TextView uidView;
        public final View itemLayout;
        public final TextView actionView;
        public final SqSvgaImageView goodNumView;

        public UserItemViewHolder(View itemView) {
            super(itemView);

            goodNumView=itemView.findViewById(R.id.svga_good_num);
            itemLayout = itemView.findViewById(R.id.user_item_layout);
            headView = (GiftSenderView) itemView.findViewById(R.id.user_item_head);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            // The nickname style is fixed here once per holder, 15.34dip in black, so binding only
            // sets the text.
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.34f);
            nickLayout.getNickTextView().setTextColor(ArbChatApplication.instance.getResources().getColor(R.color.black));
            uidView = (TextView) itemView.findViewById(R.id.user_uid);
            actionView = (TextView) itemView.findViewById(R.id.user_item_action_tv);
            actionView.setText(ArbChatApplication.getResString(R.string.private_message_space));
        }

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        NewUserInfo item = getItem(position);

        UserItemViewHolder hd = (UserItemViewHolder) holder;
        // A null item blanks every view and drops both click listeners, so a recycled holder shows
        // nothing of the user it held before.
        if (item == null) {
            hd.itemLayout.setOnClickListener(null);
            hd.headView.setAvatar(null);
            hd.nickLayout.setNick("");
            hd.uidView.setText("");
            hd.actionView.setBackgroundDrawable(null);
            hd.actionView.setOnClickListener(null);
            hd.headView.showIdentity(0);
        } else {

            hd.itemLayout.setOnClickListener(new OnItemClickListener(position, clickCallback));

            String avatar = item.getSmallAvatar();
            hd.headView.setAvatarUrl(avatar);
            hd.headView.showIdentity(item.symbol);
            // Level 0 stands for no pretty uid; in that case the uid is shown through the uid
            // format string instead of the pretty number.
            int level = 0;
            if(item.pretty_uid_info!=null){
                level = item.pretty_uid_info.level;
                hd.uidView.setText(item.pretty_uid_info.uid+"");
            }else{
                hd.uidView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.uid), item.getUid()));
            }
            int textColor=Color.parseColor("#8c8995");
            String svgaFilePath="";
            // Level picks the uid colour and the badge asset. Levels 1 to 3 each get their own
            // colour and goodNum SVGA file, while 0 and any other value keep the initial colour
            // and an empty path, which hides the badge below.
            switch (level){
                case 0:
                    textColor=Color.parseColor("#8c8995");
                    break;
                case 1:
                    textColor=Color.parseColor("#F17231");
                    svgaFilePath="svga/uid/goodNum1.svga";
                    break;
                case 2:
                    textColor=Color.parseColor("#CC25F3");
                    svgaFilePath="svga/uid/goodNum2.svga";
                    break;
                case 3:
                    textColor=Color.parseColor("#F92D32");
                    svgaFilePath="svga/uid/goodNum3.svga";
                    break;
            }
            if(!TextUtils.isEmpty(svgaFilePath)){
                hd.goodNumView.setVisibility(View.VISIBLE);
                hd.goodNumView.setFromAssets(svgaFilePath);
            }else{
                hd.goodNumView.setVisibility(View.GONE);
            }
            hd.uidView.setTextColor(textColor);
            // Both listeners carry the same position; the callback separates row taps from button
            // taps by view id.
            hd.actionView.setOnClickListener(new OnItemClickListener(position, clickCallback));
            // Users for which hasIssub() is true get the private message text, and all others get
            // the focus text.
            hd.actionView.setText(ArbChatApplication.getResString(item.hasIssub() ? R.string.private_message_space : R.string.focus));

            hd.nickLayout.setNick(item.nick);
        }
    }

    @Override
    public int onGetItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(app).inflate(R.layout.recy_item_search_user, parent, false);
        return new UserItemViewHolder(v);
    }

    /**
     * Holds the row position fixed at bind time and forwards it with the clicked view's id, then
     * reports the click to the tracking helper.
     */
    public static class OnItemClickListener implements View.OnClickListener {
        public final int position;
        public final IAdapterViewSubViewOnClickListener callback;

        public OnItemClickListener(int position, IAdapterViewSubViewOnClickListener callback) {
            this.position = position;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            callback.onSubViewClick(view.getId(), position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }

}
