/*
 * Renders lyrics with a karaoke-style wipe from LyricDrawer state, redrawing itself about every 50
 * ms by reposting invalidateTask at the end of onDraw. Each frame polls the player time through
 * the drawer's callback, updates the countdown and eased scroll, asks findCurrentLine for the
 * current line and word, then draws that line into an off-screen layer, tints its sung part with a
 * SRC_ATOP rectangle, and draws neighbouring lines dimmed. Drawing waits until updateDrawerSize,
 * called from onMeasure or the layout listener, has set the bounds, width, height and text x that
 * onDraw relies on.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class LyricView extends View {

    /**
     * Stays null in the layout editor preview, where onDraw then draws nothing.
     */
    public LyricDrawer drawer = null;

    public LyricView(Context context) {
        super(context);
        initDrawer(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer(context);
    }

    public final void initDrawer(Context context) {
        // The editor preview has no application instance or player, so no drawer is built.
        if (isInEditMode())
            return;
        drawer = new LyricDrawer(context);
        // A new drawer starts with textSize 0, so this always applies the defaults, with a larger
        // size for the highlighted line.
        if (drawer.textSize == 0) {
            drawer.textSize = LyricDrawer.DEFAULT_TEXT_SIZE;
            drawer.highlightTextSize = LyricDrawer.DEFAULT_HIGHLIGHT_TEXT_SIZE;
            drawer.normalPaint.setTextSize(drawer.textSize);
            drawer.highlightPaint.setTextSize(drawer.highlightTextSize);
        }
        // Width and height are still 0 here; the listener fills them in after the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new LyricViewLayoutListener(this));
    }

    /**
     * Copies the current size into the drawer and returns false only when no drawer exists; bounds
     * is set once, from the first size seen, while width, height and textX follow every call.
     */
    public final boolean updateDrawerSize() {
        if (drawer != null) {
            int width = getWidth();
            int height = getHeight();
            Rect rect = new Rect(0, 0, width, height);
            if (drawer.bounds == null) {
                drawer.bounds = rect;
            }
            drawer.viewWidth = width;
            // Left alignment starts text at x 0; otherwise text x is the horizontal center,
            // matching the paints' center alignment.
            if (drawer.leftAlign) {
                drawer.textX = 0.0f;
            } else {
                drawer.textX = width * 0.5f;
            }
            drawer.viewHeight = height;
            return true;
        }
        return false;
    }

    public LyricDrawer getDrawer() {
        return drawer;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout getWidth() is 0, so the drawer isn't given an empty size.
        if (getWidth() == 0)
            return;

        updateDrawerSize();
    }

    /**
     * Reposted at the end of every onDraw to keep frames coming about every 50 ms while playback
     * advances.
     */
    public final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawer == null) {
            return;
        }
        // Labeled so a missing word can end this frame's drawing early while still reaching the
        // repost of invalidateTask below.
        drawLyrics:
        if (drawer.bounds != null) {
            Paint normalPaint = drawer.normalPaint;
            Paint highlightPaint = drawer.highlightPaint;
            if (drawer.timed) {
                if (drawer.playerCallback != null) {
                    long millis = drawer.playerCallback.getMillisecond();
                    // During the intro the countdown is capped at 4 seconds.
                    if (drawer.introActive && (millis < -4000)) {
                        millis = -4000;
                    }

                    // Negative player time means the lyrics haven't started; e.g. -2500 ms gives a
                    // 2.5 s countdown, and any time at or after 0 resets it to 0.
                    long timeGap = 0 - millis;
                    if (timeGap >= 0) {
                        drawer.countdownSeconds = timeGap / 1000f;
                        if (drawer.countdownSeconds <= 0.0f) {
                            drawer.countdownSeconds = 0.0f;
                        }
                    } else if (drawer.countdownSeconds != 0.0f) {
                        drawer.countdownSeconds = 0.0f;
                    }

                    float scrollY = drawer.scrollY;
                    // Baseline of the current line; if it lies below the focus height (half the
                    // view), the scroll moves by one sixth of the excess each frame, e.g.
                    // viewHeight 800 and currentY 520 move up by 20 px, giving an eased scroll.
                    float currentY = scrollY + ((drawer.textSize + drawer.lineSpacing) * drawer.currentLine);
                    float minus = 0.0f;
                    if (currentY > drawer.viewHeight / drawer.focusDivisor) {
                        minus = (currentY - (drawer.viewHeight / drawer.focusDivisor)) / 6;
                    }

                    // Records once the scroll offset at which movement has settled below 1 px,
                    // plus half a line spacing.
                    if (drawer.initialOffset == 0.0f && minus < 1.0f && scrollY != 0.0f) {
                        drawer.initialOffset = scrollY + (drawer.lineSpacing / 2);
                    }

                    drawer.scrollY = scrollY - minus;
                    int calcCurrentLine = drawer.findCurrentLine(millis - 350);
                    // A calculated line of 0 or below sets introFinished, and a line of 0 then
                    // clears introActive in the same frame.
                    if (drawer.introActive
                            && (calcCurrentLine == 0 || calcCurrentLine < 0)) {
                        drawer.introFinished = true;
                    }

                    if (drawer.introFinished && calcCurrentLine == 0) {
                        drawer.introActive = false;
                    }
                }
                // With no lyrics a placeholder string is drawn; subtracting top plus bottom from
                // the height puts the text's visual middle at the view's vertical middle.
                if (drawer.lyrics.isEmpty()) {
                    Paint.FontMetrics fontMetrics = normalPaint.getFontMetrics();
                    canvas.drawText(ArbChatApplication.getResString(R.string.no_lrc), drawer.textX,
                            (drawer.viewHeight - (fontMetrics.bottom + fontMetrics.top)) / 2f, normalPaint);
                }

                if (drawer.currentLine < drawer.lyrics.size()) {
                    // A null entry falls back to the previously drawn line so a gap doesn't blank
                    // the display.
                    LyricObject lyric = (LyricObject) drawer.lyrics.get(drawer.currentLine);
                    if (lyric == null)
                        lyric = drawer.lastLyric;
                    else
                        drawer.lastLyric = lyric;

                    if (lyric != null) {

                        ArrayList arrayList = lyric.wordList;
                        LyricWord word;
                        // Resolves the word to highlight: an out-of-range index is clamped to the
                        // last word, an empty list gets an empty placeholder word, and a missing
                        // list falls back to the last word and word list used.
                        if (arrayList == null) {
                            drawer.currentWordIndex = 0;
                            word = null;
                        } else if (drawer.currentWordIndex >= arrayList.size() || drawer.currentWordIndex < 0){
                            if (arrayList.size() == 0) {
                                drawer.currentWordIndex = 0;
                                word = new LyricWord("", 0L);
                            } else {
                                drawer.currentWordIndex = arrayList.size() - 1;
                                word = (LyricWord) arrayList.get(drawer.currentWordIndex);
                            }
                        } else {
                            if (arrayList.size() == 0) {
                                break drawLyrics;
                            }
                            if (arrayList.size() <= drawer.currentWordIndex) {
                                break drawLyrics;
                            }
                            word = (LyricWord) arrayList.get(drawer.currentWordIndex);
                        }
                        if (word == null)
                            word = drawer.lastWord != null ? drawer.lastWord : new LyricWord("", 0L);
                        else
                            drawer.lastWord = word;

                        if (arrayList == null)
                            arrayList = drawer.lastWordList;
                        else
                            drawer.lastWordList = arrayList;

                        // Normal mode draws the current line with a wipe; during the intro a dot
                        // countdown is drawn in its place.
                        if (!drawer.introActive) {
                            highlightPaint.setColor(Color.WHITE);
                            highlightPaint.setAlpha(0x99);
                            highlightPaint.measureText(lyric.lrc);
                            // Measured with the text size this line is drawn with.
                            highlightPaint.setTextSize("● ● ●".equals(lyric.lrc) ? drawer.dotTextSize : drawer.highlightTextSize);
                            // textHeight, descent minus ascent, sizes both the layer and the wipe
                            // rectangle around the baseline.
                            int textHeight = (int) (highlightPaint.descent() - highlightPaint.ascent());
                            float highlightTextY = drawer.scrollY + ((drawer.textSize + drawer.lineSpacing) * drawer.currentLine);
                            // Lines flagged mIsPart sit partOffset higher than their slot.
                            if (lyric.mIsPart) {
                                highlightTextY -= drawer.partOffset;
                            }
                            if (drawer.linesBelow == 0 && drawer.linesAbove == 0) {
                                highlightTextY = ViewUtil.dp2px(20);
                            }
                            //使用layerRect将Canvas离屏渲染
                            drawer.layerRect.left = 0;
                            drawer.layerRect.right = drawer.viewWidth;
                            // The layer spans the full width from 20 dp above the text top to 20
                            // dp below the baseline.
                            drawer.layerRect.top = highlightTextY - textHeight - ViewUtil.dp2px(20);
                            drawer.layerRect.bottom = drawer.layerRect.top + textHeight + ViewUtil.dp2px(20) * 2;
                            // A separate layer lets SRC_ATOP below tint only this line's glyph
                            // pixels, not whatever lies behind the view.
                            int saveCount = canvas.saveLayer(drawer.layerRect, null, Canvas.ALL_SAVE_FLAG);

                            //歌词分类
                            drawer.setLineColor(highlightPaint, lyric);
                            if ("● ● ●".equals(lyric.lrc)) {
                                highlightPaint.setTextSize(drawer.dotTextSize); //高光字
                            } else {
                                highlightPaint.setTextSize(drawer.highlightTextSize); //高光字
                            }
                            canvas.drawText(lyric.lrc, drawer.textX, highlightTextY, highlightPaint);
                            // wordProgress restarts at 1 when the word index moves forward by one,
                            // returns to 0, or the line has a single word; other jumps keep the
                            // running progress.
                            if ((drawer.currentWordIndex != drawer.lastWordIndex)
                                    && (drawer.currentWordIndex == 0
                                    || ((drawer.currentWordIndex - drawer.lastWordIndex) == 1)
                                    || (arrayList.size() == 1))) {
                                drawer.wordProgress = 1;
                                drawer.lastWordIndex = drawer.currentWordIndex;
                            }
                            // On a new line the word index and progress both restart from 0; this
                            // runs after the check above so the line change wins.
                            if (drawer.lastLine != drawer.currentLine) {
                                drawer.lastLine = drawer.currentLine;
                                drawer.currentWordIndex = 0;
                                drawer.wordProgress = 0;
                            }
                            // Holds progress at the word's duration: once frames times 50 ms
                            // exceed lineTime the count steps back, offsetting the increment after
                            // drawing.
                            if (drawer.wordProgress * 50 > word.lineTime)
                                drawer.wordProgress--;

                            // progress is the width added per 50 ms frame: a 100 px word lasting
                            // 1000 ms spans 20 frames, so 5 px per frame.
                            float calcProgress = word.lineTime / 50f;
                            float progress = word.txtLength / calcProgress;
                            float currentWordOffsetX = 0;
                            // Sums the cached widths of fully sung words; indexes past the list
                            // add nothing.
                            for (int i = 0; i < drawer.currentWordIndex; i++) {
                                //软处理
                                currentWordOffsetX += i < arrayList.size() ? ((LyricWord) arrayList.get(i)).txtLength : 0;
                            }
                            // Wipe edge is line start plus sung words plus the partial current
                            // word; e.g. start 300, sung widths 150 and 5 px over 8 frames give
                            // 490.
                            currentWordOffsetX = currentWordOffsetX + drawer.lineOffsetX;
                            float currentHighlightWidth = progress * drawer.wordProgress;
                            currentWordOffsetX = currentWordOffsetX + currentHighlightWidth;
                            // Lines flagged mIsAllLine are highlighted across the full width at
                            // once.
                            if (lyric.mIsAllLine) {
                                currentWordOffsetX = drawer.viewWidth;
                            }
                            drawer.highlightRect.right = currentWordOffsetX;
                            drawer.highlightRect.left = 0;
                            drawer.highlightRect.top = highlightTextY - textHeight - ViewUtil.dp2px(4);
                            drawer.highlightRect.bottom = highlightTextY + ViewUtil.dp2px(7);

                            //高光效果
                            highlightPaint.setXfermode(drawer.srcAtopMode);
                            highlightPaint.setColor(drawer.highlightColor);
                            canvas.drawRect(drawer.highlightRect, highlightPaint);
                            highlightPaint.setXfermode(null);
                            canvas.restoreToCount(saveCount);
                        } else {
                            highlightPaint.setColor(Color.WHITE);
                            float position = (drawer.scrollY + ((drawer.textSize + drawer.lineSpacing) * drawer.currentLine));
                            String dotStr;
                            // Dot count follows the countdown: three dots above 2 s, two above 1
                            // s, otherwise one.
                            if (drawer.countdownSeconds > 2.0f) {
                                dotStr = "  \u25cf       \u25cf       \u25cf  ";
                            } else if (drawer.countdownSeconds > 1.0f) {
                                dotStr = "  \u25cf       \u25cf          ";
                            } else {
                                dotStr = "  \u25cf                   ";
                            }
                            highlightPaint.setTextSize(drawer.dotTextSize); //高光字
                            canvas.drawText(dotStr, drawer.textX, position, highlightPaint);
                        }
                        // Advanced once per drawn frame, which is what lets each frame count as 50
                        // ms of word progress.
                        drawer.wordProgress++;
                        if (!drawer.introActive) {
                            //前面歌词
                            int drawnLines = 0;
                            // Walks upward from the previous line, stopping after linesAbove lines
                            // or once a baseline would fall above the view top.
                            for (int i = drawer.currentLine - 1; i >= 0; i--) {
                                drawnLines++;
                                if (drawnLines > drawer.linesAbove)
                                    break;
                                LyricObject lyricm = (LyricObject) drawer.lyrics.get(i);
                                float offset = drawer.scrollY + ((drawer.textSize + drawer.lineSpacing) * i);
                                if (offset < 0)
                                    break;

                                drawer.setLineColor(normalPaint, lyricm);//设置歌词颜色
                                normalPaint.setAlpha(0x4d);
                                float highlightTextY = drawer.scrollY + ((drawer.textSize + drawer.lineSpacing) * i);
                                // The line just above a current mIsPart line is drawn opaque in
                                // the highlight color at its normal slot; other mIsPart lines are
                                // shifted up by partOffset.
                                if (i == drawer.currentLine - 1 && drawer.lyrics.get(drawer.currentLine) != null
                                        && ((LyricObject) drawer.lyrics.get(drawer.currentLine)).mIsPart) {
                                    normalPaint.setColor(drawer.highlightColor);
                                    normalPaint.setAlpha(255);
                                } else if (lyricm.mIsPart) {
                                    highlightTextY -= drawer.partOffset;
                                }
                                if ("● ● ●".equals(lyricm.lrc)) {
                                    normalPaint.setTextSize(drawer.dotTextSize); //高光字
                                } else {
                                    normalPaint.setTextSize(drawer.textSize);
                                }
                                canvas.drawText(lyricm.lrc, drawer.textX, highlightTextY, normalPaint);
                            }
                        }
                        //后面歌词
                        int drawnLines = 0;
                        // Following lines are drawn dim up to linesBelow; an mIsPart line is
                        // shifted up, and drawn opaque when it comes right after the current line.
                        for (int i = drawer.currentLine + 1; i < drawer.lyrics.size(); i++) {
                            drawnLines++;
                            if (drawnLines > drawer.linesBelow)
                                break;
                            LyricObject lyricm = (LyricObject) drawer.lyrics.get(i);
                            //检查颜色
                            drawer.setLineColor(normalPaint, lyricm);//设置歌词颜色
                            normalPaint.setAlpha(0x4d);
                            normalPaint.setTextSize(drawer.textSize);

                            //检查位置
                            float offset = ((drawer.textSize + drawer.lineSpacing) * i) + drawer.scrollY;
                            if (lyricm.mIsPart) {
                                if (i == drawer.currentLine + 1) {
                                    normalPaint.setAlpha(255);
                                }
                                offset = offset - drawer.partOffset;
                            }
                            canvas.drawText(lyricm.lrc, drawer.textX, offset, normalPaint);
                        }
                    }
                }
            } else {//非实时歌词
                // Untimed layout stacks lines from the top of the view instead of scrolling, with
                // the current line placed after linesAbove slots.
                int currentLine = drawer.currentLine;
                if (currentLine < drawer.lyrics.size()) {
                    LyricObject rowText = (LyricObject) drawer.lyrics.get(currentLine);
                    if (rowText == null)
                        rowText = drawer.lastLyric;
                    else
                        drawer.lastLyric = rowText;

                    if (rowText != null) {
                        highlightPaint.setColor(drawer.highlightColor);
                        normalPaint.setAlpha(0x99);
                        int textHeight = (int) (normalPaint.descent() - normalPaint.ascent());
                        //第一行歌词y坐标
                        int rectEachLyric = (int) (textHeight - normalPaint.descent());
                        if (drawer.linesAbove > 0) {
                            // Slots for indexes before 0 still advance the baseline, so the
                            // current line keeps the same position near the start of the song.
                            for (int j = currentLine - drawer.linesAbove; j < currentLine; j++) {//画前行歌词
                                if (j >= 0) {
                                    LyricObject lyricPre = (LyricObject) drawer.lyrics.get(j);
                                    normalPaint.setTextSize(drawer.textSize);
                                    canvas.drawText(lyricPre.lrc, drawer.textX, rectEachLyric, normalPaint);
                                }
                                rectEachLyric = (int) (drawer.lineSpacing + textHeight - normalPaint.descent() + rectEachLyric);
                            }
                        }
                        //画高光歌词
                        if ("● ● ●".equals(rowText.lrc)) {
                            normalPaint.setTextSize(drawer.dotTextSize); //高光字
                            canvas.drawText(rowText.lrc, drawer.textX, rectEachLyric, normalPaint);
                        } else {
                            canvas.drawText(rowText.lrc, drawer.textX, rectEachLyric, highlightPaint);

                        }
                        rectEachLyric = (int) (drawer.lineSpacing + textHeight - normalPaint.descent() + rectEachLyric);
                        if (drawer.linesBelow > 0) {
                            int nextLine = currentLine + 1;
                            // Indexes past the end leave their slots empty.
                            for (int j = nextLine; j < drawer.linesBelow + nextLine; j++) {//后续歌词
                                if (j < drawer.lyrics.size()) {
                                    LyricObject lyricNext = (LyricObject) drawer.lyrics.get(j);
                                    normalPaint.setTextSize(drawer.textSize);
                                    canvas.drawText(lyricNext.lrc, drawer.textX, rectEachLyric, normalPaint);
                                }
                                rectEachLyric = (int) (drawer.lineSpacing + textHeight - normalPaint.descent() + rectEachLyric);
                            }
                        }
                    }
                }
            }
        }
        // Removing first keeps at most one pending redraw, so extra invalidations can't multiply
        // the 50 ms loop.
        removeCallbacks(invalidateTask);
        postDelayed(invalidateTask, 50);

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the same limit above and below; 0 for both switches the timed view to its single-line
     * layout.
     */
    public void setShowLines(int lines) {
        drawer.linesAbove = lines;
        drawer.linesBelow = lines;
    }
}
