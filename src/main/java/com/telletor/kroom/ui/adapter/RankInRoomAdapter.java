/*
 * Binds paged room rank entries to rows that show the rank, avatar, room name, nick, heat and a
 * room level medal. Places 1 to 3 get a badge image, and the rest get a formatted number. An entry
 * with hidden info shows the hidden profile and a masked heat value. A tap on the avatar is
 * handled by RankInRoomAdapter$1 with the entry and its position.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.rank.entity.RoomRankInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.utils.Utils;

public class RankInRoomAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        RoomRankInfo data = getItem(position);

        // Both rank views are reset on each bind because rows are recycled. The switch then hides
        // whichever one does not apply.
        baseHolder.findView(R.id.iv_rank).setVisibility(View.VISIBLE);
        baseHolder.findView(R.id.tvRanking).setVisibility(View.GONE);
        switch (data.rank) {
            case 1:
                baseHolder.setImageResource2(R.id.iv_rank, R.drawable.room_rank_top_one);
                break;
            case 2:
                baseHolder.setImageResource2(R.id.iv_rank, R.drawable.room_rank_top_two);
                break;
            case 3:
                baseHolder.setImageResource2(R.id.iv_rank, R.drawable.room_rank_top_three);
                break;
            // Any rank outside 1 to 3, including 0 or a negative value, shows text. For example,
            // rank 4 hides the badge and shows 4 passed through formatFanCount.
            default:
                baseHolder.findView(R.id.iv_rank).setVisibility(View.GONE);
                baseHolder.findView(R.id.tvRanking).setVisibility(View.VISIBLE);
                baseHolder.setText2(R.id.tvRanking, Utils.formatFanCount(data.rank));
                break;
        }

        if (data.hidden_info != null) {
            ImageLoader.getInstance().displayImage(data.hidden_info.getAvatar(), (ImageView) baseHolder.findView(R.id.ivAvater));
            baseHolder.setText2(R.id.tvRoomName, data.hidden_info.getRname());
            baseHolder.setText2(R.id.tvUserName, data.hidden_info.getNick());
            // For hidden entries the heat value is masked, while the avatar and names come from
            // the hidden profile.
            baseHolder.setText2(R.id.tvHot, "*****");
        } else {
            ImageLoader.getInstance().displayImage(data.pic_url, (ImageView) baseHolder.findView(R.id.ivAvater));
            baseHolder.setText2(R.id.tvRoomName, data.rname);
            baseHolder.setText2(R.id.tvUserName, data.nick);
            baseHolder.setText2(R.id.tvHot, Utils.formatCount(data.popular));
        }

        // The medal is loaded only for a non-blank URL. Otherwise the image view is cleared.
        if(data.getLevelInfo() != null && !Utils.isBlank(data.getLevelInfo().medal)){
            ImageLoader.getInstance().displayImage(data.getLevelInfo().medal,(ImageView) baseHolder.findView(R.id.ivRoomLevel));
        } else {
            ImageLoader.getInstance().clear(baseHolder.findView(R.id.ivRoomLevel));
        }

        baseHolder.setOnClickListener2(R.id.ivAvater, new RankInRoomAdapter$1(data, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so the view type is not checked.
        BaseViewHolder holder =  new BaseViewHolder(parent, R.layout.rank_recy_item_rank_in_room);

        return holder;
    }
}
