/*
 * Turns a top-banner payload into a GiftBanner.TopBannerInfo and posts it to KRoomCore's UI
 * handler as message 1289. run first filters by game mode and room id, then checks the payload's
 * comma-separated white list against core.whiteListIds, which KRoomCore$6 fills from a server
 * response. It then fills the shared fields, and a branch per type (11800 to 11804) builds the
 * title and count text. Any exception thrown while building is logged and no banner is sent; an
 * unknown type also sends nothing.
 */
package com.telletor.kroom;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.kroom.ui.view.GiftBanner;
import com.telletor.view.CenterAlignImageSpan;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

class KRoomCore$33 implements Runnable {

    public final JSONObject json;

    /**
     * The banner kind supplied by the caller, which selects the branch in run that formats the
     * title and count.
     */
    public final int type;

    public final KRoomCore core;

    public KRoomCore$33(KRoomCore kRoomCore, JSONObject jSONObject, int i) {
        this.core = kRoomCore;
        this.json = jSONObject;
        this.type = i;
    }

    public final void run() {
        KRoomCore kRoomCore = this.core;
        JSONObject jSONObject = this.json;
        // in mode 10 only banners coming from the current room are shown
        if (kRoomCore.game.getMode() == 10 && (jSONObject == null || jSONObject.optInt("fromRid") != kRoomCore.getRoomId())) {
            return;
        }
        int i = this.type;
        // This is the live list owned by KRoomCore, not a copy. Its entries are strings, so
        // matches below are exact string comparisons.
        ArrayList arrayList = kRoomCore.whiteListIds;
        GiftBanner.TopBannerInfo topBannerInfo = null;
        // Outside mode 10 a null payload reaches this block, where optString throws a
        // NullPointerException; the catch below logs it, so no banner is posted.
        try {
            String optString = jSONObject.optString("whiteList");
            boolean inWhiteList = true;
            // A blank whiteList means there is no restriction. Otherwise the list is split on
            // commas, and with two or more entries at least one must appear in whiteListIds. For
            // example, "a,b" with whiteListIds ["b"] passes, "a,b" with an empty list fails, and
            // "a" always passes.
            if (!Utils.isBlank(optString)) {
                String[] split = optString.split(",");
                // a white list with a single entry lets the banner through
                inWhiteList = split.length == 1;
                for (String contains : split) {
                    if (arrayList.contains(contains)) {
                        inWhiteList = true;
                        break;
                    }
                }
            }
            if (inWhiteList) {
                GiftBanner.TopBannerInfo topBannerInfo2 = new GiftBanner.TopBannerInfo();
                topBannerInfo2.type = i;
                jSONObject.optInt("fromRid");
                topBannerInfo2.noticeType = jSONObject.optString("source");
                topBannerInfo2.animUrl = jSONObject.optString("resource");
                topBannerInfo2.webUrl = jSONObject.optString("jumpUrl");
                // optDouble returns NaN when ratio is missing, so heightWidthRatio is NaN in that
                // case.
                topBannerInfo2.heightWidthRatio = (float) jSONObject.optDouble("ratio");
                topBannerInfo2.schemeUrl = jSONObject.optString("jumpApp");
                String optString2 = jSONObject.optString("fontColor");
                // Colours may arrive with or without a leading '#', so "ff0000" becomes "#ff0000".
                // Color.parseColor throws on malformed input, and the catch then drops the whole
                // banner.
                if (!Utils.isBlank(optString2)) {
                    if (!optString2.startsWith("#")) {
                        optString2 = Utils.formatArgs("#%s", optString2);
                    }
                    topBannerInfo2.textColor = Color.parseColor(optString2);
                }
                double d = (double) GiftBanner.bannerMargin;
                // Type 11800: the title is the sender's round avatar, the send_to text and the
                // receiver's round avatar. The count text is the gift image plus giftNum formatted
                // with x_num, at text size 21.33.
                if (i == 11800) {
                    topBannerInfo2.avatarUrl = jSONObject.optString("fromUrl");
                    topBannerInfo2.endAvatarUrl = jSONObject.optString("toUrl");
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(RichUtilsKt.roundImage(topBannerInfo2.avatarUrl, ViewUtil.iconSize, ViewUtil.iconSize, (float) (ViewUtil.iconSize / 2), ArbChatApplication.instance.getResources().getDrawable(R.drawable.record_def_imge), ViewUtil.borderWidth, ArbChatApplication.getResColor(R.color.pure_white))).append(" ").append(ArbChatApplication.getResString(R.string.send_to)).append(" ").append(RichUtilsKt.roundImage(topBannerInfo2.endAvatarUrl, ViewUtil.iconSize, ViewUtil.iconSize, (float) (ViewUtil.iconSize / 2), ArbChatApplication.instance.getResources().getDrawable(R.drawable.record_def_imge), ViewUtil.borderWidth, ArbChatApplication.getResColor(R.color.pure_white)));
                    topBannerInfo2.title = spannableStringBuilder;
                    CharSequence giftImage = RichUtilsKt.image(jSONObject.optString("giftUrl"), ViewUtil.iconSize, ViewUtil.iconSize, R.drawable.default_diagram);
                    topBannerInfo2.countText = new SpannableStringBuilder().append(giftImage).append(" ").append(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), Integer.valueOf(jSONObject.optInt("giftNum"))));
                    topBannerInfo2.textSize = 21.33f;
                } else if (i == 11801) {
                    topBannerInfo2.avatarUrl = jSONObject.optString("avatar");
                    topBannerInfo2.title = jSONObject.optString("content");
                    SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
                    titleBuilder.append(RichUtilsKt.roundImage(topBannerInfo2.avatarUrl, ViewUtil.iconSize, ViewUtil.iconSize, (float) (ViewUtil.iconSize / 2), ArbChatApplication.instance.getResources().getDrawable(R.drawable.record_def_imge), ViewUtil.borderWidth, ArbChatApplication.getResColor(R.color.pure_white))).append(" ").append(topBannerInfo2.title);
                    topBannerInfo2.title = titleBuilder;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(ArbChatApplication.getResColor(R.color.transparent));
                    gradientDrawable.setShape(0);
                    int i2 = GiftBanner.bannerMargin;
                    gradientDrawable.setBounds(0, 0, i2, i2);
                    CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(gradientDrawable);
                    SpannableStringBuilder countBuilder = new SpannableStringBuilder(" ");
                    countBuilder.append(RichUtilsKt.spanText("", centerAlignImageSpan));
                    topBannerInfo2.countText = countBuilder;
                } else if (i == 11802) {
                    topBannerInfo2.avatarUrl = jSONObject.optString("leftUrl");
                    topBannerInfo2.endAvatarUrl = jSONObject.optString("rightUrl");
                    topBannerInfo2.title = jSONObject.optString("content");
                } else if (i == 11803) {
                    topBannerInfo2.avatarUrl = jSONObject.optString("avatar");
                    int optInt = jSONObject.optInt("coins", 0);
                    topBannerInfo2.title = jSONObject.optString("content");
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    spannableStringBuilder2.append(RichUtilsKt.roundImage(topBannerInfo2.avatarUrl, ViewUtil.iconSize, ViewUtil.iconSize, (float) (ViewUtil.iconSize / 2), ArbChatApplication.instance.getResources().getDrawable(R.drawable.record_def_imge), ViewUtil.borderWidth, ArbChatApplication.getResColor(R.color.pure_white))).append(" ").append(topBannerInfo2.title);
                    topBannerInfo2.title = spannableStringBuilder2;
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(" ");
                    if (optInt > 0) {
                        spannableStringBuilder3.append(RichUtilsKt.image(Integer.valueOf(R.drawable.gold), GiftBanner.bannerMargin, GiftBanner.bannerMargin, R.drawable.record_def_imge));
                        spannableStringBuilder3.append(String.valueOf(optInt));
                        topBannerInfo2.textSize = 13.33f;
                    } else {
                        spannableStringBuilder3.append(RichUtilsKt.image(jSONObject.optString("prizeUrl"), ViewUtil.iconSize, ViewUtil.iconSize, R.drawable.record_def_imge));
                        spannableStringBuilder3.append(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), Integer.valueOf(jSONObject.optInt("prizeNum"))));
                        topBannerInfo2.textSize = 21.33f;
                    }
                    topBannerInfo2.countText = spannableStringBuilder3;
                } else if (i == 11804) {
                    int optInt2 = jSONObject.optInt("coins");
                    boolean optBoolean = jSONObject.optBoolean("isShowMultipe");
                    int optInt3 = jSONObject.optInt("multipe");
                    String str = Constants.familyTreasuryUrl;
                    if (Utils.isRtlLayout()) {
                        optString2 = "resourceUrlRtl";
                    } else {
                        optString2 = "resourceUrl";
                    }
                    topBannerInfo2.animUrl = jSONObject.optString(optString2);
                    String fontColor = jSONObject.optString("fontColor");
                    // Unlike the shared fontColor check above, these two colours are parsed
                    // without a blank check. An empty value becomes "#", parseColor throws, and
                    // the banner is dropped through the catch.
                    topBannerInfo2.textColor = Color.parseColor(fontColor.startsWith("#") ? fontColor : Utils.formatArgs("#%s", fontColor));
                    String focusColor = jSONObject.optString("focusColor");
                    topBannerInfo2.extraFlag = Color.parseColor(focusColor.startsWith("#") ? focusColor : Utils.formatArgs("#%s", focusColor));
                    topBannerInfo2.avatarUrl = jSONObject.optString("avatar");
                    SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
                    titleBuilder.append(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_reback_gift_multipe), jSONObject.optString("nick"), Integer.valueOf(optInt2)));
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(topBannerInfo2.extraFlag);
                    // The coin amount is found by searching the formatted text for its decimal
                    // digits, and the first match is coloured with focusColor and set bold italic
                    // (StyleSpan 3). Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. For example, coins 50
                    // highlights the first "50" in the text.
                    int indexOf = titleBuilder.toString().indexOf("" + optInt2);
                    titleBuilder.setSpan(foregroundColorSpan, indexOf, ("" + optInt2).length() + indexOf, 33);
                    titleBuilder.setSpan(new StyleSpan(3), indexOf, ("" + optInt2).length() + indexOf, 33);
                    topBannerInfo2.title = titleBuilder;
                    // The count text is the multiplier as a string when isShowMultipe is true,
                    // otherwise "0".
                    if (optBoolean) {
                        optString2 = "" + optInt3;
                    } else {
                        optString2 = "0";
                    }
                    topBannerInfo2.countText = optString2;
                } else {
                    // unknown banner types are not shown
                    topBannerInfo2 = null;
                }
                topBannerInfo = topBannerInfo2;
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("TopBannerInfo", e);
        }
        if (topBannerInfo != null) {
            // The banner travels as the message obj, and sendToTarget delivers it on the
            // uiHandler's thread.
            Message.obtain(kRoomCore.uiHandler, 1289, topBannerInfo).sendToTarget();
        }
    }
}
