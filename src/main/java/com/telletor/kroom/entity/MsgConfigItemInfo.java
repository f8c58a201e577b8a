/*
 * Builds a message style item from JSON. fromJson reads the icon, link, ratio, app and source
 * fields, then parses an optional nested bgJson string that sets the content and, when the content
 * is blank, a two-color left-to-right gradient. Every item starts with a rounded single-color
 * default background. plain ends true when bgJson is missing or malformed, or when both content
 * and beginColor are blank, and false otherwise.
 */
package com.telletor.kroom.entity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgConfigItemInfo implements Cloneable {
    public String content;

    public String bgIcon;
    public String jumpUrl;
    public float ratio;
    public String jumpApp;
    public String source;
    public int defaultColor;
    public boolean plain = true;
    public GradientDrawable background;


    /**
     * defaultColor is read from the app's color resources here, and fromJson never changes it.
     */
    public MsgConfigItemInfo() {
        defaultColor = ArbChatApplication.getResColor(R.color.color_86d7dc);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static MsgConfigItemInfo fromJson(JSONObject json) {
        MsgConfigItemInfo configItemInfo = new MsgConfigItemInfo();
        int color = ArbChatApplication.getResColor(R.color.pure_white_10);
        int[] colors = new int[]{color};
        // The drawable is created with one color, setColor then sets the same solid color, and
        // setColors further down may replace it with a gradient.
        GradientDrawable defaultBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        defaultBackground.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        defaultBackground.setColor(ArbChatApplication.getResColor(R.color.pure_white_10));
        configItemInfo.background = defaultBackground;
        defaultBackground.setCornerRadius(ViewUtil.cornerRadius);
        configItemInfo.bgIcon = json.optString("bgIcon", "");
        configItemInfo.jumpUrl = json.optString("jumpUrl", "");
        configItemInfo.ratio = (float) json.optDouble("ratio", 0);
        configItemInfo.jumpApp = json.optString("jumpApp", "");
        configItemInfo.source = json.optString("source", "");
        JSONObject bgJson = null;
        // optString yields an empty string when bgJson is absent, and parsing that throws, so a
        // missing or malformed bgJson leaves bgJson null and the item keeps the solid default
        // background.
        try {
            bgJson = new JSONObject(json.optString("bgJson", ""));
        } catch (JSONException e) {
        }

        if (bgJson != null) {
            configItemInfo.plain = false;
            configItemInfo.content = bgJson.optString("content", "");
            String beginColor = bgJson.optString("beginColor", "");
            String endColor = bgJson.optString("endColor", "");
            // the gradient is only applied when there is no text content
            if (Utils.isBlank(configItemInfo.content)) {
                // A blank beginColor falls back to the default and also sets plain back to true,
                // while a blank endColor falls back too but leaves plain false.
                if (Utils.isBlank(beginColor)) {
                    configItemInfo.plain = true;
                    beginColor = "#1Affffff";
                }

                // Color strings may come with or without a leading #, which is added when missing,
                // so 1Affffff becomes #1Affffff. Color.parseColor throws IllegalArgumentException
                // on malformed input, and this method does not catch it.
                int beginColorInt = Color.parseColor(beginColor.startsWith("#") ? beginColor : Utils.formatArgs("#%s", beginColor));

                if (Utils.isBlank(endColor)) {
                    endColor = "#1Affffff";
                }

                int endDrawableColor = Color.parseColor(endColor.startsWith("#") ? endColor : Utils.formatArgs("#%s", endColor));
                defaultBackground.setColors(new int[]{beginColorInt, endDrawableColor});
            }
        }
        return configItemInfo;
    }
}
