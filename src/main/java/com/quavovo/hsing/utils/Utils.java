package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import androidx.core.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.ar.R;
import com.telletor.utils.nine.NinePatchRes;
import com.telletor.view.CenterAlignImageSpan;
import com.telletor.view.animplay.IAnimPlayView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Text, number and layout-direction helpers shared by the whole app. Parsing never throws: text
 * that is not a number gives 0. Formatting uses English digits, so the results can be parsed back
 * and used in colours and urls whatever the app language.
 */
public class Utils {

    /** BadgeDrawable's text appearance setter, looked up once by reflection and kept here. */
    public static Method badgeAppearanceMethod;

    private static final int[] WEALTH_ICONS = {R.drawable.wealth_level_1, R.drawable.wealth_level_2,
            R.drawable.wealth_level_3, R.drawable.wealth_level_4, R.drawable.wealth_level_5};
    private static final int[] WEALTH_BGS = {R.drawable.wealth_level_bg_1, R.drawable.wealth_level_bg_2,
            R.drawable.wealth_level_bg_3, R.drawable.wealth_level_bg_4, R.drawable.wealth_level_bg_5};
    private static final int[] WEALTH_BGS_R7 = {R.drawable.wealth_level_bg_r7_1, R.drawable.wealth_level_bg_r7_2,
            R.drawable.wealth_level_bg_r7_3, R.drawable.wealth_level_bg_r7_4, R.drawable.wealth_level_bg_r7_5};
    private static final int[] NOBLE_ICONS = {R.drawable.noble_level_1, R.drawable.noble_level_2,
            R.drawable.noble_level_3, R.drawable.noble_level_4, R.drawable.noble_level_5,
            R.drawable.noble_level_6, R.drawable.noble_level_7};
    private static final int[] CP_LEVEL_ICONS = {R.drawable.cp_level_1, R.drawable.cp_level_2,
            R.drawable.cp_level_3, R.drawable.cp_level_4, R.drawable.cp_level_5};
    private static final int[] IDENTITY_ICONS = {R.drawable.identity_1, R.drawable.identity_2,
            R.drawable.identity_3, R.drawable.identity_4};

    public static String formatArgs(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static String format(String format, Object... args) {
        return formatArgs(format, args);
    }

    public static String formatString(String format, Object... args) {
        return formatArgs(format, args);
    }

    public static String formatUrl(String url, Object... args) {
        return formatArgs(url, args);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Whether the app's current language is written right to left. */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl() {
        return isRtlLayout();
    }

    /** A number or its text as an int; anything else, null included, gives 0. */
    public static int parseIntSafe(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return 0;
        }
        String text = value.toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int parseInt(Object value) {
        return parseIntSafe(value);
    }

    public static int toInt(Object value) {
        return parseIntSafe(value);
    }

    public static long parseLongSafe(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static long parseLong(Object value) {
        return parseLongSafe(value);
    }

    public static float parseFloatSafe(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** value / unit with one decimal, a trailing ".0" dropped, and the suffix: 12345, 1000, "K" gives "12.3K". */
    private static String abbreviate(long value, long unit, String suffix) {
        long tenths = value * 10 / unit;
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + Math.abs(tenths % 10);
        return number + suffix;
    }

    /** Whole numbers up to 9999, then thousands ("K") and millions ("M"). */
    public static String formatCount(long count) {
        if (Math.abs(count) >= 1_000_000L) {
            return abbreviate(count, 1_000_000L, "M");
        }
        if (Math.abs(count) >= 10_000L) {
            return abbreviate(count, 1_000L, "K");
        }
        return String.valueOf(count);
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    /** Thousands ("K") from the given threshold on; a threshold of 0 or less never abbreviates. */
    public static String formatCountK(long count, long threshold) {
        if (threshold > 0 && count >= threshold) {
            return abbreviate(count, 1_000L, "K");
        }
        return String.valueOf(count);
    }

    public static String formatCountK(int count, int threshold) {
        return formatCountK((long) count, threshold);
    }

    /** Thousands ("K") from 1000, millions ("M") from a million. */
    public static String formatLargeCount(long count) {
        if (Math.abs(count) >= 1_000_000L) {
            return abbreviate(count, 1_000_000L, "M");
        }
        if (Math.abs(count) >= 1_000L) {
            return abbreviate(count, 1_000L, "K");
        }
        return String.valueOf(count);
    }

    public static String formatLargeCount(int count) {
        return formatLargeCount((long) count);
    }

    public static String formatPopularity(long popularity) {
        return formatCount(popularity);
    }

    /** The count, or "max+" once it passes max. */
    public static String formatCountPlus(long count, int max) {
        return count > max ? max + "+" : String.valueOf(count);
    }

    public static String formatCountPlus(int count, int max) {
        return formatCountPlus((long) count, max);
    }

    /** A rank as text; an unranked user (0 or less) gets "-", ranks past 999 "999+". */
    public static String formatFanCount(long rank) {
        if (rank <= 0) {
            return "-";
        }
        return formatCountPlus(rank, 999);
    }

    public static String formatFanCount(int rank) {
        return formatFanCount((long) rank);
    }

    /**
     * The number as text in two sizes: digits in bigSize pixels, the unit letter of an
     * abbreviation (see formatCountK with the threshold) in smallSize pixels.
     */
    public static CharSequence buildNumberSpans(long value, int threshold, int smallSize, int bigSize) {
        String text = formatCountK(value, threshold);
        SpannableString span = new SpannableString(text);
        int digits = text.length();
        while (digits > 0 && Character.isLetter(text.charAt(digits - 1))) {
            digits--;
        }
        span.setSpan(new AbsoluteSizeSpan(bigSize), 0, digits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (digits < text.length()) {
            span.setSpan(new AbsoluteSizeSpan(smallSize), digits, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence buildNumberSpans(int value, int threshold, int smallSize, int bigSize) {
        return buildNumberSpans((long) value, threshold, smallSize, bigSize);
    }

    /** The first max characters; max 0 or less, or a shorter text, gives the whole text. */
    public static String truncateChars(int max, String text) {
        if (text == null) {
            return "";
        }
        if (max <= 0 || text.codePointCount(0, text.length()) <= max) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, max));
    }

    /** The first max characters and "…" when the text is longer. */
    public static String truncateWithEllipsis(int max, String text) {
        if (text == null) {
            return "";
        }
        String head = truncateChars(max, text);
        return head.length() < text.length() ? head + "…" : text;
    }

    public static String trimTrailingNewlines(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }

    /** The text with the span over its whole length. */
    public static SpannableString spanText(Object span, CharSequence text) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private static boolean isCjk(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    public static boolean containsCjk(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isCjk(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * Counts the text in half-width units, a CJK character being two (one when cjkAsOne), and
     * deletes from the end what passes maxLength. Returns the count of what stays.
     */
    public static int clipEditableLength(Editable text, boolean cjkAsOne, int maxLength) {
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            int width = isCjk(codePoint) && !cjkAsOne ? 2 : 1;
            int next = i + Character.charCount(codePoint);
            if (count + width > maxLength) {
                text.delete(i, text.length());
                break;
            }
            count += width;
            i = next;
        }
        return count;
    }

    /** The archive name of a zip url: its last path segment without ".zip", "" when there is none. */
    public static String extractZipName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
            return "";
        }
        return name.substring(0, name.length() - 4);
    }

    /** The SIM's country code in capitals, "" without a SIM. */
    public static String getSimCountryCode() {
        try {
            TelephonyManager manager = (TelephonyManager) ArbChatApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = manager == null ? null : manager.getSimCountryIso();
            return iso == null ? "" : iso.toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return "";
        }
    }

    /** Sets the nine-patch image at url (the default bubble while it loads) as the view's background. */
    public static void applyNinePatch(View view, String url) {
        NinePatchRes.applyDefaultBubble(view, url);
    }

    /** Levels 1-99 in five tiers of 20; 0 for none. */
    private static int wealthTier(int level, int[] res) {
        if (level <= 0) {
            return 0;
        }
        return res[Math.min((level - 1) / 20, res.length - 1)];
    }

    public static int getWealthIcon(int level) {
        return wealthTier(level, WEALTH_ICONS);
    }

    public static int getWealthBgIcon(int level) {
        return wealthTier(level, WEALTH_BGS);
    }

    public static int getWealthBgIconR7(int level) {
        return wealthTier(level, WEALTH_BGS_R7);
    }

    private static int byLevel(int level, int[] res) {
        if (level <= 0) {
            return 0;
        }
        return res[Math.min(level, res.length) - 1];
    }

    public static int getNobleImageIcon(int nobleLevel) {
        return byLevel(nobleLevel, NOBLE_ICONS);
    }

    private static String resourceUri(int resId) {
        return resId == 0 ? "" : "android.resource://" + ArbChatApplication.instance.getPackageName() + "/" + resId;
    }

    /** The noble level's icon as an image address, "" below level 1. */
    public static String getNobleIcon(int nobleLevel) {
        return resourceUri(getNobleImageIcon(nobleLevel));
    }

    public static int getCpLevelIcon(int cpLevel) {
        return byLevel(cpLevel, CP_LEVEL_ICONS);
    }

    /**
     * The identity symbol's badge: for an animation player (anim) its resource id as text, which
     * the player shows as a still, else its image address.
     */
    public static String getIdentityIcon(int symbol, boolean anim) {
        int resId = byLevel(symbol, IDENTITY_ICONS);
        if (resId == 0) {
            return "";
        }
        return anim ? String.valueOf(resId) : resourceUri(resId);
    }

    public static String getIdentityAnim(int identity, boolean anim) {
        return getIdentityIcon(identity, anim);
    }

    /**
     * A dynamic animation's replacements from its json: {"images": {key: url}, "texts": {key: text}}.
     * Null when the json has neither.
     */
    public static Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> parseSvgaDynamics(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            HashMap<String, IAnimPlayView.ImageInfo> images = new HashMap<>();
            HashMap<String, IAnimPlayView.TextInfo> texts = new HashMap<>();
            JSONObject imageJson = root.optJSONObject("images");
            if (imageJson != null) {
                for (Iterator<String> keys = imageJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    images.put(key, new IAnimPlayView.ImageInfo(imageJson.optString(key), 100, 100));
                }
            }
            JSONObject textJson = root.optJSONObject("texts");
            if (textJson != null) {
                for (Iterator<String> keys = textJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    texts.put(key, textInfo(textJson.optString(key)));
                }
            }
            if (images.isEmpty() && texts.isEmpty()) {
                return null;
            }
            return new Pair<>(images, texts);
        } catch (Exception e) {
            return null;
        }
    }

    public static Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> parseTextAndImageInfo(String json) {
        return parseSvgaDynamics(json);
    }

    private static IAnimPlayView.TextInfo textInfo(String text) {
        return new IAnimPlayView.TextInfo(text, Color.WHITE, 135, 19, 20, false);
    }

    /** A gift animation bound to a user: its "uid" and "name" texts (the animation itself is at svgaUrl). */
    public static Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> buildSvgaDynamics(String uid, String name, String svgaUrl) {
        HashMap<String, IAnimPlayView.TextInfo> texts = new HashMap<>();
        texts.put("uid", textInfo(uid == null ? "" : uid));
        texts.put("name", textInfo(name == null ? "" : name));
        return new Pair<>(new HashMap<>(), texts);
    }

    /**
     * The drawn lucky number as the room chat line shows it: zero-padded to minDigits digits
     * (7 with 2 gives "07"). The line's own layout sizes it, so width and height are not used.
     */
    public static CharSequence buildImageSpan(int number, int minDigits, int width, int height) {
        return String.format(Locale.ENGLISH, "%0" + Math.max(1, minDigits) + "d", number);
    }

    /**
     * Loads the images that the text's CenterAlignImageSpans name, width x height with rounded
     * corners (radius) and the span's border, and shows the text again once each one arrives.
     */
    public static void loadSpanImages(final TextView textView, final Spannable text, final int width, final int height, final int radius) {
        for (final CenterAlignImageSpan span : text.getSpans(0, text.length(), CenterAlignImageSpan.class)) {
            String source = span.getImageSource();
            if (isBlank(source)) {
                continue;
            }
            Glide.with(textView).asBitmap().load(source).into(new CustomTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    RoundedBitmapDrawable image = RoundedBitmapDrawableFactory.create(textView.getResources(), bitmap);
                    image.setCornerRadius(radius);
                    Drawable drawable = image;
                    if (span.getBorderWidth() > 0) {
                        GradientDrawable border = new GradientDrawable();
                        border.setCornerRadius(radius);
                        border.setStroke(span.getBorderWidth(), span.getBorderColor());
                        drawable = new LayerDrawable(new Drawable[]{image, border});
                    }
                    drawable.setBounds(0, 0, width, height);
                    span.setDrawable(drawable);
                    textView.setText(text);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }
}
