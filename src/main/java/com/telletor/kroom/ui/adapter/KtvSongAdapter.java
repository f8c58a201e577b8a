/*
 * Binds each entry of the mic song queue to a row that shows its 1-based place, the song title,
 * the singer's nick and avatar, and icons for top, delete and play status. Each bind first hides
 * those icons and stops the status animation. It then shows them again based on the current user,
 * whether the owner is on mic, the entry's place and mode. Taps go through the three listener
 * classes to optListener, which the host sets along with mode.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.entity.KtvMicInfo;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.RoundImageView;

public class KtvSongAdapter extends BaseRecyAdapter {
    /**
     * Target of top, delete and play taps. It is read at click time, so it may be set or changed
     * after binding.
     */
    public KtvSongOptListener optListener;

    /**
     * A value of 1 keeps the top icon hidden and, with the owner on mic, turns the status icon
     * into a play control. Any other value allows the top icon and shows only singing or ready
     * statuses.
     */
    public int mode;

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        KtvSongViewHolder holder = (KtvSongViewHolder)viewHolder;
        KtvMicInfo info = (KtvMicInfo)o;
        KtvSongListManager songListManager = KtvSongListManager.getInstance();

        // 设置歌名歌手信息
        holder.singerName.setVisibility(View.VISIBLE);
        // musicId 0 means there is no backing track. The song name becomes a tip and the singer
        // name is hidden. Any other id shows the title that the downloaded songs (ktv_music) hold
        // for it, or no title when the song was not downloaded here.
        if (info.musicId == 0) {
            String noBgmTip = ArbChatApplication.getResString(R.string.no_bgm_sing);
            holder.songName.setText(noBgmTip);
            holder.singerName.setVisibility(View.GONE);
        } else {
            holder.songName.setText("");
            // The whole downloaded list is loaded and scanned on each bind with no break, so if
            // several songs share the id, the name of the last one wins.
            for (KtvSongItem song : songListManager.loadSongsFromDb()) {
                if (song.getId() == info.musicId) {
                    holder.songName.setText(song.getName());
                }
            }
        }

        // Only cached user info is used. For an uncached uid, this bind clears the nick and avatar.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCachedUserInfo(info.uid);

        if (userInfo != null) {
            holder.singerName.setText(userInfo.getNick());
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.singerAvatar);
        } else {
            holder.singerName.setText("");
            ImageLoader.getInstance().clear(holder.singerAvatar);
        }
        // The place is lastIndexOf plus one, so the entry at index 2 shows 3. An object that is
        // not in the data gives -1 and shows 0.
        holder.sortText.setText(""+(getData().lastIndexOf(o)+1));

        // New listeners are made on each bind, so a recycled row stays tied to the entry it now
        // shows.
        holder.topIcon.setOnClickListener(new KtvSongAdapter$1(this, info));

        holder.deleteIcon.setOnClickListener(new KtvSongAdapter$2(this, info));

        holder.playStatusView.setOnClickListener(new KtvSongAdapter$3(this, info));

        // Rows are recycled, so every icon is hidden and any running animation is stopped before
        // the checks below decide what to show again.
        holder.topIcon.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.playStatusView.stopAnimation(false);
        if (holder.playStatusView.getCallback() != null) {
            holder.playStatusView.getCallback().onPause();
        }
        holder.playStatusView.setVisibility(View.GONE);

        // Delete appears on the current user's own entries, or on any entry while the owner is on
        // mic.
        if(info.uid == ArbChatApplication.instance.getUid() || KRoomCore.getInstance().isOwnerOnMic()){
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        if(mode != 1){
            // The top icon shows only from the third entry on, index 2 and up, so the first two
            // places never have one.
            if (getData().lastIndexOf(o) >= 2) {
                if (KRoomCore.getInstance().isOwnerOnMic()){
                    holder.topIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // In mode 1 with the owner on mic, the control always shows. STATUS_SINGING plays the animation
        // and any other status shows the stop icon.
        if(mode == 1 && KRoomCore.getInstance().isOwnerOnMic()){
            holder.playStatusView.setVisibility(View.VISIBLE);
            if(info.status == KtvMicInfo.STATUS_SINGING) {
                holder.playStatusView.setFromAssets("svga/kroom/bflbyb.svga");
                holder.playStatusView.startPlay();
            }else {
                holder.playStatusView.setImageResource(R.drawable.ktv_stop);
            }
        }else{
            // 设置歌曲状态
            if(info.status == KtvMicInfo.STATUS_SINGING) {
                holder.playStatusView.setVisibility(View.VISIBLE);
                holder.playStatusView.setFromAssets("svga/kroom/bflbyb.svga");
                holder.playStatusView.startPlay();
            } else if (info.status == KtvMicInfo.STATUS_NOT_STARTED){
                holder.playStatusView.setVisibility(View.VISIBLE);
                holder.playStatusView.setImageResource(R.drawable.ktv_singer_ready);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ktv_song_opt ,viewGroup ,false);
        return new KtvSongViewHolder(view);
    }

    public interface KtvSongOptListener{
        void onTop(final KtvMicInfo micInfo);
        void onDelete(final KtvMicInfo micInfo);
        void onPlay(final KtvMicInfo micInfo);
    }

    /**
     * Holds the row's views, which are looked up once when the row is created so that each bind
     * only updates them.
     */
    public class KtvSongViewHolder extends RecyclerView.ViewHolder{
        public final TextView sortText;
        public final RoundImageView singerAvatar;
        public final TextView songName;
        public final TextView singerName;
        public final ImageView topIcon;
        public final SqSvgaImageView playStatusView;
        public final ImageView deleteIcon;

        public KtvSongViewHolder(View itemView) {
            super(itemView);
            this.sortText = itemView.findViewById(R.id.tv_sort);
            this.singerAvatar = itemView.findViewById(R.id.riv_singer_avatar);
            this.songName = itemView.findViewById(R.id.tv_song_name);
            this.singerName = itemView.findViewById(R.id.tv_singer_name);
            this.topIcon = itemView.findViewById(R.id.iv_song_top);
            this.playStatusView = itemView.findViewById(R.id.lav_song_play_statu);
            this.deleteIcon = itemView.findViewById(R.id.iv_song_del);
        }
    }

}
