/*
 * Avatar widget made of a round image with an optional avatar-frame animation and identity badge,
 * both held in ViewStubs that are inflated on first use. The two-argument constructor inflates
 * gift_sender_item into this layout; the one-argument constructor then calls onFinishInflate
 * itself, so the avatar and stubs are looked up when the view is built from code, while XML
 * inflation gets that call from the framework. The frame source, a URL or a resource id, is
 * remembered so the frame replays on attach and is cleared on detach. onMeasure keeps the avatar
 * square at the view's measured width.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * @FileName: com.quavovo.hsing.views.GiftSenderView.java
 * @Description: 赠送礼物
 */
public class GiftSenderView extends LinearLayout {
    public RoundImageView mAvatarRiv;
    public AnimPlayView svgaView;

    /**
     * 头像框
     */
    public int avatarFrameRes;
    /**
     * When both are set, the URL wins over avatarFrameRes on attach and detach.
     */
    public String avatarFrameUrl;

    /**
     * 身份标识
     */
    public AnimPlayView identityView;

    public ViewStub svgaStub,identityStub;

    public GiftSenderView(Context context) {
        this(context, null);
        // Construction from code gets no framework onFinishInflate, so it is called here to look
        // up the avatar and the stubs.
        onFinishInflate();
    }

    public GiftSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        // The layout is inflated straight into this view, so the avatar and stubs become its
        // descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_item, this);
    }

    public RoundImageView getAvatarRiv() {
        return mAvatarRiv;
    }

    /**
     * A null bitmap leaves the current image as it is.
     */
    public void setAvatar(Bitmap bitmap) {
        if(bitmap != null) {
            mAvatarRiv.setImageBitmap(bitmap);
            mAvatarRiv.setPlace(RoundImageView.Place.NONE);
        }
    }

    /**
     * A resource id of 0 is ignored rather than clearing the image.
     */
    public void setAvatar(int id) {
        if(id != 0) {
            mAvatarRiv.setImageResource(id);
            mAvatarRiv.setPlace(RoundImageView.Place.NONE);
        }
    }

    /**
     * The id becomes the background and the foreground image is cleared so that background shows;
     * 0 is ignored.
     */
    public void setAvatarId(int id) {
        if(id != 0) {
            mAvatarRiv.setBackgroundResource(id);
            mAvatarRiv.setImageResource(0);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        // Clearing the background first keeps an image from setAvatarId from showing behind the
        // loaded avatar; both placeholder and error fall back to the default avatar,
        // circle-cropped.
        mAvatarRiv.setBackgroundResource(0);
        //设置默认图片
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.circleCrop = true;
        builder.errorRes = R.drawable.default_user_avatar_placeholder;
        builder.placeholderRes = R.drawable.default_user_avatar_placeholder;
        ImageOptions imageOptions = new ImageOptions(builder);
        ImageLoader.getInstance().displayImageWithOptions(avatarUrl, mAvatarRiv, imageOptions);
    }

    public void setAvatarFrameUrl(String url) {
        // A ViewStub loses its parent once inflated, so a non-null parent means the frame view
        // does not exist yet; inflation happens once and the result is kept in svgaView.
        if(svgaStub.getParent() != null) {
            svgaView = (AnimPlayView)svgaStub.inflate().findViewById(R.id.svga_iv);
        }
        avatarFrameUrl = url;
        svgaView.play(avatarFrameUrl, null);
    }

    public void setAvatarFrameRes(int res) {
        if(svgaStub.getParent() != null) {
            svgaView = (AnimPlayView)svgaStub.inflate().findViewById(R.id.svga_iv);
        }
        avatarFrameRes = res;
        svgaView.play(avatarFrameRes, null);
    }

    public void setBorder(float borderWidth) {
        mAvatarRiv.setBorder(borderWidth, getResources().getColor(R.color.bg_color));
    }

    public void setBorderEnable(boolean enable){
        if (enable) {
            // Enabling restores the same 0.33 border in bg_color that onFinishInflate applies by
            // default.
            mAvatarRiv.setBorder(0.33f, getResources().getColor(R.color.bg_color));
        } else {
            // Disabling zeroes width and colour directly and asks for a redraw, which
            // postInvalidate allows from any thread.
            mAvatarRiv.borderWidth = 0;
            mAvatarRiv.borderColor = 0;
            mAvatarRiv.postInvalidate();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mAvatarRiv.setScaleType(scaleType);
    }

    public void setSvgaScale(final float scale) {
        if(svgaStub.getParent() != null) {
            svgaView = (AnimPlayView) svgaStub.inflate().findViewById(R.id.svga_iv);
        }
        if (svgaView != null) {
            // The scale is applied in a posted runnable, so it takes effect on a later pass of the
            // UI thread rather than during this call.
            svgaView.post(new Runnable() {
                @Override
                public void run() {
                    svgaView.setScaleX(scale);
                    svgaView.setScaleY(scale);
                }
            });
        }
    }

    public void setIdentitySize(float size) {
        if(identityStub.getParent() != null) {
            identityView = (AnimPlayView) identityStub.inflate().findViewById(R.id.identity);
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) identityView.getLayoutParams();
        // Width and height both become the dp size in pixels, e.g. size 20 gives a dp2px(20)
        // square badge.
        layoutParams.width = layoutParams.height = ViewUtil.dp2px(size);
    }

    public final void showIdentity(int identity) {
        // Zero or negative hides the badge only if it was already inflated; it never inflates the
        // stub.
        if(identity > 0) {
            if(identityStub.getParent() != null) {
                identityView = identityStub.inflate().findViewById(R.id.identity);
                ViewGroup.LayoutParams lp = identityView.getLayoutParams();
                if(lp != null) {
                    // Because the stub inflates once, the default ViewUtil.identitySize is applied
                    // only when this path inflates it; a size from an earlier setIdentitySize is
                    // kept.
                    lp.width = lp.height = ViewUtil.identitySize;
                    identityView.setLayoutParams(lp);
                }
            }

            identityView.setVisibility(VISIBLE);
            identityView.play(Utils.getIdentityAnim(identity, true), null);
        } else {
            if(identityView != null) {
                identityView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the measured width is known; the avatar's params must be
        // RelativeLayout params, and a 48 px wide view gives a 48 by 48 avatar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAvatarRiv.getLayoutParams();
        layoutParams.height = layoutParams.width = getMeasuredWidth();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A remembered URL is preferred over a resource id; with neither set, nothing plays.
        if(!TextUtils.isEmpty(avatarFrameUrl)) {
            svgaView.play(avatarFrameUrl, null);
        } else if(avatarFrameRes != 0) {
            svgaView.play(avatarFrameRes, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing happens only when a frame was set, which is also when a setter has inflated
        // svgaView.
        if(!TextUtils.isEmpty(avatarFrameUrl)) {
            svgaView.clear();
        } else if(avatarFrameRes != 0) {
            svgaView.clear();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAvatarRiv = findViewById(R.id.gift_sender_riv);
        mAvatarRiv.setBorder(0.33f, getResources().getColor(R.color.bg_color));
        svgaStub = (ViewStub)findViewById(R.id.viewStubSvga);
        identityStub = (ViewStub)findViewById(R.id.viewStubIdentity);
    }
}
