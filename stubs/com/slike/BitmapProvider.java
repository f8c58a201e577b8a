// Stand-in for the "super like" burst effect (com.slike), a module that no registry serves.
package com.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The images a burst is made of: emoji, the digits of the combo count, and the level marks. */
public class BitmapProvider {
    private final Context context;
    private final int[] emojis;
    private final int[] numbers;
    private final int[] levels;
    private final List<String> iconUrls;
    private final Random random = new Random();

    BitmapProvider(Builder builder) {
        context = builder.context;
        emojis = builder.emojis;
        numbers = builder.numbers;
        levels = builder.levels;
        iconUrls = builder.iconUrls;
    }

    private Bitmap decode(int resId) {
        return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
    }

    Bitmap randomEmoji() {
        return emojis == null || emojis.length == 0 ? null : decode(emojis[random.nextInt(emojis.length)]);
    }

    Bitmap digit(int digit) {
        return numbers == null || digit >= numbers.length ? null : decode(numbers[digit]);
    }

    Bitmap level(int count) {
        if (levels == null || levels.length == 0) return null;
        return decode(levels[Math.min(levels.length - 1, count / 10)]);
    }

    public static class Builder {
        private final Context context;
        private int[] emojis;
        private int[] numbers;
        private int[] levels;
        private List<String> iconUrls = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDrawableArray(int[] emojis) {
            this.emojis = emojis;
            return this;
        }

        public Builder setNumberDrawableArray(int[] numbers) {
            this.numbers = numbers;
            return this;
        }

        public Builder setLevelDrawableArray(int[] levels) {
            this.levels = levels;
            return this;
        }

        /** Server icons paired with the emoji; the stand-in keeps them but bursts with the bundled emoji. */
        public Builder setIconUrls(List<String> iconUrls) {
            this.iconUrls = iconUrls;
            return this;
        }

        public BitmapProvider build() {
            return new BitmapProvider(this);
        }
    }
}
