/*
 * Builds one ViewPager page for each HotRoomItem.ListBean in items. Each page is inflated fresh in
 * instantiateItem, added to the container and returned as its own key. isViewFromObject matches a
 * page by identity, and destroyItem removes that same view. A page shows up to three online-user
 * avatars, a country flag and a formatted count of joined users.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PartyViewPagerAdapter extends PagerAdapter {

    public final Context context;
    /**
     * Held by reference; getCount reads its size. After a change, PagerAdapter needs
     * notifyDataSetChanged to pick it up.
     */
    public final List items;
    /**
     * Avatar options: circle crop, center crop and room_ol_users_avatar as placeholder and error
     * image.
     */
    public final ImageOptions avatarOptions;

    public PartyViewPagerAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.room_ol_users_avatar;
        builder.errorRes = R.drawable.room_ol_users_avatar;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.overrideHeight = ViewUtil.dp2px(0.67f);
        builder.sizeLimit = -1;
        builder.circleCrop = true;
        avatarOptions = new ImageOptions(builder);
    }


    @Override
    public final int getCount() {
        // An empty list gives zero pages.
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page view is the key returned by instantiateItem, so identity is the whole match.
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem for this page; no views are reused between
        // pages.
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, then added explicitly before returning.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_activity_party_info, container, false);
        ImageView countryFlag = view.findViewById(R.id.iv_room_country);
        LinearLayout llBottom = view.findViewById(R.id.ll_bottom);
        ImageView onlineUserIcon1 = view.findViewById(R.id.iv_user_avatar1);
        ImageView onlineUserIcon2 = view.findViewById(R.id.iv_user_avatar2);
        ImageView onlineUserIcon3 = view.findViewById(R.id.iv_user_avatar3);
        TextView roomName = view.findViewById(R.id.tv_room_owner_nick);

        // Assumes each element is a HotRoomItem.ListBean; any other type throws
        // ClassCastException.
        HotRoomItem.ListBean huddlesBaen = (HotRoomItem.ListBean) items.get(position);
        List<HotRoomItem.OnlineUidsBean> userList = huddlesBaen.getUserList();
        // The three avatar slots each check the list size, so two users show icons 1 and 2 and
        // hide icon 3. A null or empty list hides all three, and users past the third are not
        // shown.
        if (userList != null && huddlesBaen.getUserList().size() > 0) {
            onlineUserIcon1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithOptions(huddlesBaen.getUserList().get(0).getAvatar(), onlineUserIcon1, avatarOptions);
        } else {
            onlineUserIcon1.setVisibility(View.GONE);
        }
        if (huddlesBaen.getUserList() != null && huddlesBaen.getUserList().size() > 1) {
            onlineUserIcon2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithOptions(huddlesBaen.getUserList().get(1).getAvatar(), onlineUserIcon2, avatarOptions);
        } else {
            onlineUserIcon2.setVisibility(View.GONE);
        }
        if (huddlesBaen.getUserList() != null && huddlesBaen.getUserList().size() > 2) {

            onlineUserIcon3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithOptions(huddlesBaen.getUserList().get(2).getAvatar(), onlineUserIcon3, avatarOptions);
        } else {
            onlineUserIcon3.setVisibility(View.GONE);
        }

        // A null or empty flag hides the flag view; otherwise it loads with no options.
        String nationalFlag = huddlesBaen.getNationalFlag();
        if (!TextUtils.isEmpty(nationalFlag)) {
            countryFlag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(nationalFlag, countryFlag);
        } else {
            countryFlag.setVisibility(View.GONE);
        }

        // joinUser is formatted into the activity_room_ol_users string, and the result goes into
        // the room-name view.
        roomName.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.activity_room_ol_users), huddlesBaen.getJoinUser()));
        // The view is added before it is returned, because the same object is the key that
        // isViewFromObject matches and destroyItem removes.
        container.addView(view);
        return view;
    }
}
