package com.telletor.kroom.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

/**
 * Room background themes. An id of 0 is a special tile. With customize 1 it offers a custom theme
 * for purchase; otherwise it shows the room's current background with no info label.
 */
public class RoomThemeAdapter extends BaseRecyAdapter<MallProductBean.ProductsBean, RecyclerView.ViewHolder> {

	@Override
	public final void onBindItemViewHolder(BaseViewHolder holder, MallProductBean.ProductsBean bean) {
		RoomThemeViewHolder themeViewHolder = (RoomThemeViewHolder) holder;

		if (bean.getId() == 0) {
			if (bean.getCustomize() == 1) {
				int discountPrice = Utils.parseIntSafe(bean.getDiscount_price());
				// A discount_price that parses above 0 replaces the regular price. For example,
				// discount "80" with price "100" shows 80.
				Object customizePrice = discountPrice > 0 ? bean.getDiscount_price() : bean.getPrice();
				themeViewHolder.infoView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_theme_price),customizePrice,bean.getActive_days()));
				themeViewHolder.infoView.setVisibility(View.VISIBLE);
				ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
				optionsBuilder.fadeIn = true;
				optionsBuilder.fallbackRes = Integer.MIN_VALUE;
				optionsBuilder.emptyRes = Integer.MIN_VALUE;
				optionsBuilder.scaleType = ImageView.ScaleType.FIT_XY;
				ImageLoader.getInstance().displayImageWithOptions(R.drawable.kroom_them_add_def, themeViewHolder.bgImage, new ImageOptions(optionsBuilder));
				themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.gold);
				// setCompoundDrawables uses the drawable's own bounds, so they must be set first,
				// here as an 11.34dp square.
				drawable.setBounds(0, 0, ViewUtil.dp2px(11.34f), ViewUtil.dp2px(11.34f));
				themeViewHolder.infoView.setCompoundDrawables(drawable, null, null, null);
			} else {
				int roomBackground = KRoomCore.getInstance().getRoomBackground();
				ImageLoader.getInstance().displayImageWithOptions(roomBackground, themeViewHolder.bgImage, ImageOptions.noPlaceholderOptions);
				themeViewHolder.infoView.setVisibility(View.GONE);
			}
		} else {
			ImageLoader.getInstance().displayImage(bean.getUrl_front(), themeViewHolder.bgImage);
			themeViewHolder.infoView.setVisibility(View.VISIBLE);
			// Clears icons a recycled row may still carry. Only the priced branch below adds the
			// gold icon back.
			themeViewHolder.infoView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			// Remaining time takes precedence over every other label. Days are shown when any
			// remain, otherwise hours.
			if (bean.getLeftday() > 0 || bean.getLefthour() > 0) {//时效期中的背景
				themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme_renewal);
				SpannableStringBuilder builder = SpannableStringBuilder.valueOf(RichUtilsKt.createImageSpan(R.drawable.kroom_theme_downtime, ViewUtil.smallIconSize, ViewUtil.smallIconSize, R.drawable.record_def_imge));
				builder.append(" ");
				if (bean.getLeftday() > 0) {
					builder.append(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_theme_renewal_days), bean.getLeftday()));
				} else {
					builder.append(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_theme_renewal_hour), bean.getLefthour() > 0 ? bean.getLefthour() : 1));
				}
				themeViewHolder.infoView.setText(builder);
			} else {//未解锁或到期
				if (bean.getCustomize() == 1) {
					//审核状态：0待审核 1审核通过 2审核不通过
					int audit_state = -1;
					// A status that fails to parse stays -1, which matches none of the branches
					// below.
					try {
						audit_state = Integer.parseInt(bean.getCustomize_status());
					} catch (Exception e) {
						// a missing or non-numeric status stays -1
					}
					if (audit_state == 0) {//定制-已购买待审核
						themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme_ing);
						themeViewHolder.infoView.setCompoundDrawables(null, null, null, null);
						themeViewHolder.infoView.setText(ArbChatApplication.getResString(R.string.under_review));
					} else if (audit_state == 2){//定制-审核不通过
						themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme_ing);
						themeViewHolder.infoView.setCompoundDrawables(null, null, null, null);
						themeViewHolder.infoView.setText(ArbChatApplication.getResString(R.string.audit_fail));
					} else if (audit_state == 1) {//定制-时效期已过
						themeViewHolder.infoView.setText(ArbChatApplication.getResString(R.string.is_expired));
						themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme);
						themeViewHolder.infoView.setCompoundDrawables(null, null, null, null);
					}
				} else {
					// Cost type 1 shows the activity-unlock label without a price. Other types
					// show price and active days with the gold icon.
					if (bean.getCost_type() == 1) {
						themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme);
						themeViewHolder.infoView.setCompoundDrawables(null, null, null, null);
						themeViewHolder.infoView.setText(ArbChatApplication.getResString(R.string.activity_unlock));
					} else {
						themeViewHolder.infoView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_theme_price), bean.getPrice(),bean.getActive_days()));
						themeViewHolder.infoView.setBackgroundResource(R.drawable.room_theme);
						Drawable drawable = mContext.getResources().getDrawable(R.drawable.gold);
						drawable.setBounds(0, 0, ViewUtil.dp2px(11.34f), ViewUtil.dp2px(11.34f));
						themeViewHolder.infoView.setCompoundDrawables(drawable, null, null, null);
					}
				}
			}
		}
		// The check mark shows whenever roomUsed is above 0, independent of the branches above.
		themeViewHolder.selectIcon.setVisibility(bean.getRoomUsed() > 0 ? View.VISIBLE : View.GONE);
		String name = bean.getName();
		themeViewHolder.nameView.setText(name);
	}

	@Override
	public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_room_theme, parent, false);
		return new RoomThemeViewHolder(itemView);
	}

	public class RoomThemeViewHolder extends BaseViewHolder {
		public final RoundImageView1 bgImage;
		public final TextView infoView;
		public final TextView nameView;
		public final ImageView selectIcon;
		public RoomThemeViewHolder( View modeDrawView) {
			super(modeDrawView);
			bgImage = modeDrawView.findViewById(R.id.iv_theme_bg);
			infoView = modeDrawView.findViewById(R.id.tv_theme_info);
			nameView = modeDrawView.findViewById(R.id.tv_theme_name);
			selectIcon = modeDrawView.findViewById(R.id.iv_select_theme);
		}
	}

}
