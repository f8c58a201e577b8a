/*
 * Turns "[smile=N]" tags in text into inline images drawn from drawable resources named "emoji_N".
 * expandEmojiTags scans the text, copies the plain stretches with their spans, and passes each
 * complete tag to buildEmojiSpan. buildEmojiSpan looks up the drawable by name, scales it to a
 * square of the requested dp size, and lays a BottomAlignImageSpan over the tag characters.
 * parseEmoji is a String entry point to the same scan. Emoji builds a tag string in the format the
 * parser reads.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.quavovo.hsing.views.BottomAlignImageSpan;

import java.util.LinkedHashMap;

public class EmojiUtil {

    static {
        // Fills a LinkedHashMap keyed by the indexes 0 to 140, one text string each, so iteration
        // follows insertion order; the map is a local variable of this static block.
        LinkedHashMap<Integer, String> groundStatusMap = new LinkedHashMap<Integer, String>();
        groundStatusMap.put(0, "\u5927\u7b11");
        groundStatusMap.put(1, "\u53ef\u611b");
        groundStatusMap.put(2, "\u8272");
        groundStatusMap.put(3, "\u5653");

        groundStatusMap.put(4, "\u89aa");
        groundStatusMap.put(5, "\u5446");
        groundStatusMap.put(6, "\u53e3\u6c34");
        groundStatusMap.put(7, "\u5472\u7259");

        groundStatusMap.put(8, "\u9b3c\u81c9");
        groundStatusMap.put(9, "\u5bb3\u7f9e");
        groundStatusMap.put(10, "\u5077\u7b11");
        groundStatusMap.put(11, "\u8abf\u76ae");

        groundStatusMap.put(12, "\u53ef\u6190");
        groundStatusMap.put(13, "\u6572\u6253");
        groundStatusMap.put(14, "\u9a5a\u8a1d");
        groundStatusMap.put(15, "\u6d41\u611f");

        groundStatusMap.put(16, "\u59d4\u5c48");
        groundStatusMap.put(17, "\u6d41\u6dda");
        groundStatusMap.put(18, "\u568e\u54ed");
        groundStatusMap.put(19, "\u9a5a\u6050");

        groundStatusMap.put(20, "\u6012");
        groundStatusMap.put(21, "\u9177");
        groundStatusMap.put(22, "\u9589\u5634");
        groundStatusMap.put(23, "\u9119\u8996");

        groundStatusMap.put(24, "\u963f\u5f4c\u4f57\u4f5b");
        groundStatusMap.put(25, "\u5978\u7b11");
        groundStatusMap.put(26, "\u7761\u8457");
        groundStatusMap.put(27, "\u53e3\u7f69");

        groundStatusMap.put(28, "\u52aa\u529b");
        groundStatusMap.put(29, "\u6473\u9f3b\u5b54");
        groundStatusMap.put(30, "\u7591\u554f");
        groundStatusMap.put(31, "\u6012\u7f75");

        groundStatusMap.put(32, "\u6688");
        groundStatusMap.put(33, "\u5614\u5410");
        groundStatusMap.put(34, "\u6c57");
        groundStatusMap.put(35, "\u62dc\u4e00\u62dc");

        groundStatusMap.put(36, "\u9a5a\u559c");
        groundStatusMap.put(37, "\u7728\u773c");
        groundStatusMap.put(38, "\u665a\u5b89");
        groundStatusMap.put(39, "\u71d2\u9999");

        groundStatusMap.put(40, "\u6d41\u6c57");
        groundStatusMap.put(41, "\u8ce3\u840c");
        groundStatusMap.put(42, "\u5fc3\u788e");
        groundStatusMap.put(43, "\u611b\u5fc3");

        groundStatusMap.put(44, "\u937e\u60c5");
        groundStatusMap.put(45, "\u5507");
        groundStatusMap.put(46, "\u76f8\u611b");
        groundStatusMap.put(47, "\u63e1\u624b");

        groundStatusMap.put(48, "\u611b\u4eba");
        groundStatusMap.put(49, "\u947d\u77f3");
        groundStatusMap.put(50, "\u6212\u6307");
        groundStatusMap.put(51, "\u7537\u5b69");

        groundStatusMap.put(52, "\u5973\u5b69");
        groundStatusMap.put(53, "\u591a\u96f2");
        groundStatusMap.put(54, "\u9583\u96fb");
        groundStatusMap.put(55, "\u96e8");

        groundStatusMap.put(56, "\u96ea");
        groundStatusMap.put(57, "\u592a\u967d");
        groundStatusMap.put(58, "\u6709\u6642\u6674");
        groundStatusMap.put(59, "\u5e3d\u5b50");

        groundStatusMap.put(60, "\u7c43\u7403");
        groundStatusMap.put(61, "\u8db3\u7403");
        groundStatusMap.put(62, "\u58d8\u7403");
        groundStatusMap.put(63, "\u7db2\u7403");

        groundStatusMap.put(64, "\u6aaf\u7403");
        groundStatusMap.put(65, "\u5496\u5561");
        groundStatusMap.put(66, "\u5564\u9152");
        groundStatusMap.put(67, "\u4e7e\u676f");

        groundStatusMap.put(68, "\u6ab8\u6aac\u6c41");
        groundStatusMap.put(69, "\u9910\u5177");
        groundStatusMap.put(70, "\u6f22\u5821");
        groundStatusMap.put(71, "\u96de\u817f");

        groundStatusMap.put(72, "\u9eb5\u689d");
        groundStatusMap.put(73, "\u51b0\u6dc7\u6dcb");
        groundStatusMap.put(74, "\u51b0\u6c99");
        groundStatusMap.put(75, "\u751f\u65e5\u86cb\u7cd5");

        groundStatusMap.put(76, "\u86cb\u7cd5");
        groundStatusMap.put(77, "\u7cd6\u679c");
        groundStatusMap.put(78, "\u8461\u8404");
        groundStatusMap.put(79, "\u897f\u74dc");

        groundStatusMap.put(80, "\u5149\u76e4");
        groundStatusMap.put(81, "\u624b\u6a5f");
        groundStatusMap.put(82, "\u96fb\u8a71");
        groundStatusMap.put(83, "\u96fb\u8996");

        groundStatusMap.put(84, "\u8072\u97f3\u958b\u555f");
        groundStatusMap.put(85, "\u8072\u97f3\u95dc\u9589");
        groundStatusMap.put(86, "\u9234\u943a");
        groundStatusMap.put(87, "\u9396");

        groundStatusMap.put(88, "\u653e\u5927\u93e1");
        groundStatusMap.put(89, "\u71c8\u6ce1");
        groundStatusMap.put(90, "\u9318\u5b50");
        groundStatusMap.put(91, "\u7159");

        groundStatusMap.put(92, "\u70b8\u5f48");
        groundStatusMap.put(93, "\u69cd");
        groundStatusMap.put(94, "\u5200");
        groundStatusMap.put(95, "\u85e5");

        groundStatusMap.put(96, "\u6253\u91dd");
        groundStatusMap.put(97, "\u9322\u888b");
        groundStatusMap.put(98, "\u9214\u7968");
        groundStatusMap.put(99, "\u9280\u884c\u5361");

        groundStatusMap.put(100, "\u624b\u67c4");
        groundStatusMap.put(101, "\u9ebb\u5c07");
        groundStatusMap.put(102, "\u8abf\u8272\u677f");
        groundStatusMap.put(103, "\u96fb\u5f71");

        groundStatusMap.put(104, "\u9ea5\u514b\u98a8");
        groundStatusMap.put(105, "\u8033\u6a5f");
        groundStatusMap.put(106, "\u97f3\u6a02");
        groundStatusMap.put(107, "\u5409\u4ed6");

        groundStatusMap.put(108, "\u706b\u7bad");
        groundStatusMap.put(109, "\u98db\u6a5f");
        groundStatusMap.put(110, "\u706b\u8eca");
        groundStatusMap.put(111, "\u516c\u4ea4");

        groundStatusMap.put(112, "\u8f4e\u8eca");
        groundStatusMap.put(113, "\u51fa\u79df\u8eca");
        groundStatusMap.put(114, "\u8b66\u8eca");
        groundStatusMap.put(115, "\u81ea\u884c\u8eca");

        groundStatusMap.put(116, "\u5f37");
        groundStatusMap.put(117, "\u5f31");
        groundStatusMap.put(118, "OK");
        groundStatusMap.put(119, "\u62f3\u982d");

        groundStatusMap.put(120, "\u52dd\u5229");
        groundStatusMap.put(121, "\u9f13\u638c");
        groundStatusMap.put(122, "\u767c\u6012");
        groundStatusMap.put(123, "\u9ab7\u9acf");

        groundStatusMap.put(124, "\u7cde\u4fbf");
        groundStatusMap.put(125, "\u706b");
        groundStatusMap.put(126, "\u7687\u51a0");
        groundStatusMap.put(127, "\u4e94\u89d2\u661f");

        groundStatusMap.put(128, "\u5916\u661f\u4eba");
        groundStatusMap.put(129, "\u7236\u6bcd");
        groundStatusMap.put(130, "\u8df3\u821e");
        groundStatusMap.put(131, "\u6e9c");

        groundStatusMap.put(132, "\u79ae\u7269");
        groundStatusMap.put(133, "\u72d7");
        groundStatusMap.put(134, "\u8c93");
        groundStatusMap.put(135, "\u8c6c");

        groundStatusMap.put(136, "\u5154\u5b50");
        groundStatusMap.put(137, "\u5c0f\u96de");
        groundStatusMap.put(138, "\u516c\u96de");
        groundStatusMap.put(139, "\u9b3c");

        groundStatusMap.put(140, "\u8056\u8a95\u8001\u4eba");
    }


    /**
     * Returns the tag text with an image span over all of it, so the emoji is drawn in place of
     * the characters while toString() still yields the tag. If no drawable matches the index, the
     * result is the same text with no span.
     */
    public static SpannableString buildEmojiSpan(int emoji_index,int dp, Context context, String emoji_str) {
        SpannableString ss = new SpannableString(emoji_str);
        try {
            // getIdentifier returns 0 when no drawable named "emoji_" plus the index exists, for
            // example "emoji_999". getDrawable(0) then throws Resources.NotFoundException, and the
            // catch leaves ss without a span.
            int resid = context.getResources().getIdentifier("emoji_" + emoji_index, "drawable", context.getPackageName());
            Drawable d = context.getResources().getDrawable(resid);
            // Width and height use the same converted value, so the image is always square.
            d.setBounds(0, 0, ViewUtil.dp2px(context, (float) dp), ViewUtil.dp2px(context, (float) dp));
            // The second argument is true only when dp is exactly 15.
            BottomAlignImageSpan span = new BottomAlignImageSpan(d, 15 == dp);
            // The exclusive-exclusive flag keeps text inserted at either edge of the tag outside
            // the image span.
            ss.setSpan(span, 0, emoji_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Replaces every "[smile=N]" tag in text with an image span sized dp by dp. Null input gives
     * "", and text without any tag is returned as the same object, with its spans kept. Any
     * runtime failure inside the try also returns text unchanged.
     */
    public static CharSequence parseEmoji(int dp, Context context, String text) { return expandEmojiTags(dp, context, text); }

    /**
     * Builds a new SpannableStringBuilder from left to right. For "a[smile=3]b", it appends "a",
     * then the span for index 3 covering "[smile=3]", then "b", and returns. Null gives "". Text
     * with no "[smile=" comes back as the same object. Pieces are cut from text rather than
     * textStr, so any spans already on the input survive in the copied parts.
     */
    public static CharSequence expandEmojiTags(int dp,Context context, CharSequence text) {
        if (text == null) {
            return "";
        }

        try {
            String textStr=text.toString();
            // The contains check lets text without any tag skip the builder entirely.
            if(textStr.contains("[smile=")){
                SpannableStringBuilder txt = new SpannableStringBuilder();
                int i = 0;
                // noti_length is the last valid index. When a tag ends on the final character, i
                // moves past it, the loop ends, and the builder is returned from after the loop.
                int noti_length = textStr.length() - 1;
                while (i <= noti_length) {
                    int topLocationIndex = textStr.indexOf("[smile=", i);
                    // When no further tag is found, the rest of the text is appended and the
                    // builder is returned immediately.
                    if (topLocationIndex == -1){
                        txt.append(text.subSequence(i, text.length()));
                        return txt;
                    }
                    txt.append(text.subSequence(i, topLocationIndex));
                    // The search for "]" starts at the tag and takes the first one found, even if
                    // another "[smile=" comes before it. For "[smile=1 [smile=2]", the content is
                    // "1 [smile=2", which fails to parse and is kept as literal text.
                    int endxIndex = textStr.indexOf("]", topLocationIndex);
                    // An unclosed tag such as "x[smile=4" is copied unchanged together with
                    // everything after it, and scanning stops.
                    if (endxIndex == -1) {
                        txt.append(text.subSequence(topLocationIndex, text.length()));
                        break;
                    }
                    i = endxIndex + 1;
                    CharSequence emoji_str = text.subSequence(topLocationIndex, i);
                    try {
                        // Takes the characters between "[smile=" and the closing bracket, so
                        // "[smile=12]" gives 12.
                        int emoji_index = Integer.valueOf(emoji_str.subSequence("[smile=".length(), emoji_str.length() - 1).toString());
                        txt.append(buildEmojiSpan(emoji_index,dp,context, emoji_str.toString()));
                    } catch (NumberFormatException e) {
                        // A tag whose content is not an integer, such as "[smile=ab]", stays as
                        // plain text.
                        txt.append(emoji_str);
                    }
                }
                return txt;
            }
        }catch (Exception e){
        }
        // Any exception thrown during the scan lands here, drops the partly built result, and
        // falls through to return the original text.
        return text;
    }



    public static class Emoji {
        public final int index;
        public final String tag;

        /**
         * The tag uses the same "[smile=" + index + "]" form that expandEmojiTags parses, so new
         * Emoji(7).tag is "[smile=7]".
         */
        public Emoji(int index) {
            this.index = index;
            this.tag = "[smile=" +index+"]";
        }
    }



}
