/*
 * Holds the state and paints that LyricView uses to render time-synced lyrics: the LyricObject
 * lines, the two paints, scroll offset, current line and word, and per-frame highlight progress.
 * findCurrentLine maps a playback time to the line that most recently began and to the word inside
 * it, caching each word's measured width for the highlight wipe. The view reads and writes these
 * public fields directly on every frame, so the drawer itself only does time lookup, line coloring
 * and text sizing.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LyricDrawer {

    /**
     * Wrapped in a synchronized list by the constructor; entries are cast to LyricObject and may
     * be null, which findCurrentLine and the view each handle separately.
     */
    public List lyrics = null;
    public int lineSpacing = ViewUtil.dp2px(16);
    public int partOffset = ViewUtil.dp2px(10);
    public final Paint normalPaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public int highlightColor;
    public final PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    public final RectF highlightRect = new RectF();
    public final RectF layerRect = new RectF();

    /**
     * Index of the line being sung; findCurrentLine clamps it to at least 0.
     */
    public int currentLine = 0;
    /**
     * Vertical offset added to every line's baseline; the view lowers it a little each frame to
     * ease the current line toward the focus height.
     */
    public float scrollY;

    public static final float DEFAULT_TEXT_SIZE = ViewUtil.dp2px(21.33f);
    public static final float DEFAULT_HIGHLIGHT_TEXT_SIZE = ViewUtil.dp2px(24.67f);
    public float textSize = 0;
    public float highlightTextSize = 0;
    /**
     * 当前歌词组
     */
    public LyricObject lastLyric;
    /**
     * 当前歌词字组
     */
    public LyricWord lastWord;
    /**
     * 当前歌词
     */
    public ArrayList lastWordList;
    /**
     * dot字体
     */
    public final int dotTextSize = ViewUtil.dp2px(5);
    /**
     * 当前歌词字索引
     */
    public int currentWordIndex = 0;
    public boolean noShadow;
    /**
     * 是否实时歌词
     */
    public final boolean timed = true;
    public int viewWidth, viewHeight;
    /**
     * X where the current line's text starts and the origin of the highlight wipe; centered lines
     * use (viewWidth - textWidth) / 2, e.g. 1080 and 480 give 300.
     */
    public float lineOffsetX = 0;
    public long lastWordIndex = 0;
    public long lastLine = 0;
    /**
     * Number of 50 ms frames the current word has been highlighted, multiplied by the per-frame
     * width step to size the wipe.
     */
    public int wordProgress = 0;
    public long lastMillisecond = 0;
    public Context context;

    public Rect bounds = null;

    public float textX;
    /**
     * 视图高度的除数，用于确定当前行滚动的位置
     */
    public final float focusDivisor = 2.0f;
    public float countdownSeconds;
    /**
     * Maximum lines drawn above and below the current one; MAX_VALUE means no limit, and both at 0
     * pins the single line near the top.
     */
    public int linesAbove = Integer.MAX_VALUE;
    public int linesBelow = Integer.MAX_VALUE;
    public float initialOffset;
    public boolean introActive;
    public boolean introFinished;
    public boolean leftAlign;

    /**
     * Both paints center text and get a 1 dp drop shadow while noShadow is false; the normal paint
     * is translucent white and the highlight paint starts in the highlight color.
     */
    public LyricDrawer(Context context) {
        this.context = context;
        lyrics = Collections.synchronizedList(new ArrayList());
        highlightColor = ArbChatApplication.instance.getResources().getColor(R.color.orange_yellow);
        normalPaint.setTextAlign(Paint.Align.CENTER);

        normalPaint.setColor(Color.WHITE);
        normalPaint.setAlpha(0x4d);
        normalPaint.setAntiAlias(true);
        if (!noShadow)
            normalPaint.setShadowLayer(ViewUtil.dp2px(1), 0f, ViewUtil.dp2px(1), 0x80000000);

        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);
        if (!noShadow)
            highlightPaint.setShadowLayer(ViewUtil.dp2px(1), 0f, ViewUtil.dp2px(1), 0x80000000);
    }

    public final int findCurrentLine(long time) {
        float f;
        String lrcText;
        int i = 0;
        if (lastMillisecond < time) {
            i = currentLine;
        }

        lastMillisecond = time;
        int size = lyrics.size();
        for (int j = i; j < size; j++) {
            LyricObject object = (LyricObject) lyrics.get(j);
            if (object == null) {
                return 0;
            }

            if (object.begintime < lastMillisecond) {
                lrcText = object.lrc;
                double f1 = highlightPaint.measureText(lrcText);
                if (leftAlign) {
                    lineOffsetX = 0;
                } else {
                    lineOffsetX = ((float) viewWidth - (float) f1) / 2f;
                }
                // i ends one past the last begun line, hence tempLine = i - 1 below.
                i++;
                currentWordIndex = 0;
                // Word data is refreshed only for the line that was current before this scan.
                if (timed && j == currentLine) {
                    ArrayList wordList = object.wordList;
                    if (wordList != null) {
                        for (int k = 0; k < wordList.size(); k++) {
                            // Counts words already ended; the index is held inside the list, so a
                            // fully sung line keeps its last word selected.
                            if (((LyricWord) wordList.get(k)).endTime <= lastMillisecond) {
                                currentWordIndex++;
                                if (currentWordIndex == wordList.size())
                                    currentWordIndex--;
                            }
                            // Widths cached in txtLength give the view its wipe offsets; a null
                            // word counts as zero width.
                            if (((LyricWord) wordList.get(k)).word != null) {
                                f = highlightPaint.measureText(((LyricWord) wordList.get(k)).word);
                            } else {
                                f = (float) 0;
                            }
                            ((LyricWord) wordList.get(k)).txtLength = f;
                        }
                    }
                }
            } else {
                break;
            }
        }

        int tempLine = i - 1;
        int newLine = -1;
        if ( ! introActive || tempLine >= -1) {
            newLine = tempLine;
        }
        currentLine = newLine;

        // Reached when no line has begun yet, keeping the index usable for list access.
        if (currentLine < 0) {
            currentLine = 0;
            currentWordIndex = 0;
        }
        return currentLine;
    }

    //根据歌词类型设置歌词颜色
    public final void setLineColor(Paint paint,LyricObject lyric){
        switch (lyric.mType) {
            case 1:
                paint.setColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                paint.setColor(Color.WHITE);
                break;
            case 3:
                paint.setColor(context.getResources().getColor(R.color.purple));
                break;
            default:
                paint.setColor(Color.WHITE);
                break;
        }
    }

    /**
     * Uses one size for both normal and highlighted text, replacing the separate defaults the view
     * applies in initDrawer.
     */
    public final void setTextSizeAndSpacing(int textSize, int spacing, int offset) {
        this.textSize = this.highlightTextSize = (float) textSize;
        normalPaint.setTextSize(this.textSize);
        highlightPaint.setTextSize(this.highlightTextSize);

        lineSpacing = spacing;
        partOffset = offset;
    }

    /**
     * Supplies the playback position in milliseconds; onDraw polls it every frame, and negative
     * values drive the intro countdown.
     */
    public interface IPlayerCallback {
        long getMillisecond();
    }

    public IPlayerCallback playerCallback;

}
