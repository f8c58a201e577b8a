package com.quavovo.hsing.utils;

/** The kinds of user feedback and the type values the server's feedback.report takes. */
public class FeedbackUtil {

    public enum FeedbackType {
        PRODUCT_SUGGEST(1),
        USED_DOUBT(2),
        PROGRAM_ERROR(3),
        ACCOMPANY_ERROR(4),
        PAY_EXCEPTION(5);

        public final int value;

        FeedbackType(int value) {
            this.value = value;
        }

        /** The type's value as the request sends it; no type chosen counts as a product suggestion. */
        public static String getTypeValue(FeedbackType type) {
            return String.valueOf((type == null ? PRODUCT_SUGGEST : type).value);
        }
    }
}
