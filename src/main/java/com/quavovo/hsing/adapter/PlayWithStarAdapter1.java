/*
 * Binds KRoom items to cards showing a cover image, the online user count, a room-type label with
 * its icon, and a lock icon for rooms that have a password. The adapter is itself the one click
 * listener for every card. Binding stores the item's data index as the card view's tag, and
 * onClick reads it back, reports it to itemClickListener, then passes the view to Sensors
 * tracking. Empty slots, a null item or rid 0, keep their place in the layout but are made
 * invisible.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;

public class PlayWithStarAdapter1 extends BaseRecyAdapter implements View.OnClickListener {
    public OnGoodItemClickListener itemClickListener;
    /**
     * Built once in the constructor and shared by every bind: failed and pending loads show
     * default_diagram, images are center-cropped, and corners are rounded by 6.67dp converted to
     * pixels.
     */
    public final ImageOptions imageOptions;
    public PlayWithStarAdapter1(){
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.roundStyle = new PartitionRound(ViewUtil.dpToPx(6.67f));
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        PlayWithStarHolder t = (PlayWithStarHolder) holder;
        KRoom kRoom = (KRoom) item;
        if(kRoom==null||kRoom.getRid()==0){
            // INVISIBLE rather than GONE keeps the empty card's cell in the layout. Its views are
            // not cleared, so a recycled holder still holds the last room's content underneath.
            t.itemView.setVisibility(View.INVISIBLE);
        }else{
            t.itemView.setVisibility(View.VISIBLE);
            t.portraitImage.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)t.portraitImage.getLayoutParams()).setMarginEnd(ViewUtil.dpToPx(8.67f));
            ImageLoader.getInstance().displayImageWithOptions(kRoom.getPic_url(), t.portraitImage,imageOptions);
            // Concatenating with "" turns the count into text, since TextView.setText(int) would
            // treat a bare int as a string resource id.
            String onLineNum = kRoom.getUsers() + "";
            t.onlineNumText.setText(onLineNum);
            // game_type is kept unless one of the checks below replaces it. For example, game_type
            // 2 with little_game_type 8 ends as 6, which shows the heart match label.
            int type = kRoom.getGame_type();
            // the little game type, when set, decides the shown room type
            if(kRoom.getLittle_game_type() == 1){
                type = 3;
            }
            if(kRoom.getLittle_game_type() == 2){
                type = 4;
            }
            if(kRoom.getLittle_game_type() == 3){
                type = 5;
            }
            if(kRoom.getLittle_game_type() == 8){
                type = 6;
            }
            // After the overrides, little game types 1, 2, 3 and 8 map to 3, 4, 5 and 6. A type
            // outside 1–6 clears typeText's label and icon.
            switch (type) {
                case 1:
                    t.typeText.setText(ArbChatApplication.getResString(R.string.singing_type));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
                    break;
                case 2:
                    t.typeText.setText(ArbChatApplication.getResString(R.string.dating_party));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
                    break;
                case 3:
                    t.typeText.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
                    break;
                case 4:
                    t.typeText.setText(ArbChatApplication.getResString(R.string.mood_draw));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
                    break;
                case 5:
                    // Type 5 depends on the app-wide appState: when it is 1, the card shows the
                    // same dating party label and icon as type 2, otherwise the ktv ones.
                    t.typeText.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ArbChatApplication.instance.appState == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
                    break;
                case 6:
                    t.typeText.setText(ArbChatApplication.getResString(R.string.heart_match));
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
                    break;
                default:
                    t.typeText.setText("");
                    t.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
            // isEmpty treats a null password and "" alike, and both hide the lock with GONE.
            if (!TextUtils.isEmpty(kRoom.getPasswd())) {
                t.privateIcon.setVisibility(View.VISIBLE);
            } else {
                t.privateIcon.setVisibility(View.GONE);
            }
        }
        // This runs for hidden cards too. The tag and listener are set only if a listener exists
        // at bind time, so a listener assigned later reaches only cards bound after that. The tag
        // is the index of the item in the data when it was bound, not the holder's position when
        // it is tapped.
        if (itemClickListener != null) {
            t.itemView.setTag(getData().indexOf(item));
            t.itemView.setOnClickListener(this);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kroom_visit_home, parent, false);
        return new PlayWithStarHolder(view);
    }

    /**
     * Looks up the four views once per inflated card, so binds do not repeat findViewById.
     */
    public class PlayWithStarHolder extends RecyclerView.ViewHolder {

        public final ImageView portraitImage;
        public final ImageView privateIcon;
        public final TextView typeText;
        public final TextView onlineNumText;

        public PlayWithStarHolder(View itemView) {
            super(itemView);
            portraitImage = (ImageView) itemView.findViewById(R.id.item_kroom_visit_portrait);
            typeText = (TextView) itemView.findViewById(R.id.item_kroom_type);
            onlineNumText = (TextView) itemView.findViewById(R.id.item_kroom_ol_num);
            privateIcon = (ImageView) itemView.findViewById(R.id.ivPrivate);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer tag written during bind. onClick is only registered on a
        // view after that tag is set, so the tag is always present.
        int position = (int) v.getTag();
        itemClickListener.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the data index that was stored on the tapped card when it was bound.
     */
    public interface OnGoodItemClickListener {
        void onItemClick(int position);
    }
}
