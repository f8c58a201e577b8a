/*
 * Fills a status record from a JSON object through applyJson, which reads more fields depending on
 * status. Status 3 is both the default and the value used for null input, and it reads only the
 * ids and theme. Any other status adds level, progress and two colours; 0 and 1 add a topic and
 * formatted times, and 2 adds activity and coin counters with a countdown end time. clone gives a
 * shallow copy of the current state.
 */
package com.telletor.kroom.entity;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;

import org.json.JSONObject;

public class ActiveStatusInfo implements Cloneable {
    public int status = 3;
    public int level;
    public int process;
    public int limit;
    public String image;
    public int beginColor;
    public int endColor;
    public String topic;
    public String beginTime;
    public String endTime;
    public int active;
    public int activeLimit;
    public int coins;
    public int coinsLimit;
    public long surplusEndTime;
    public int isJoin;
    public int themeType;
    public String actId = "";
    /** Seconds the running game has lasted, counted up by the room's game timer. */
    public int duration;

    public final void applyJson(final JSONObject resObj) {
        // Null input resets only status; every other field keeps its earlier value.
        if (resObj == null) {
            status = 3;
            return;
        }
        this.status = resObj.optInt("status", 3);
        // A missing actId becomes "0" and replaces the initial value.
        actId = resObj.optString("actId", "0");
        themeType = resObj.optInt("themeType");
        if (this.status != 3) {
            level = resObj.optInt("level");
            process = resObj.optInt("process");
            limit = resObj.optInt("limit");
            image = resObj.optString("image", "");
            String beginColor = resObj.optString("beginColor", "#CC7CF5");
            // An empty string also falls back to the default. A bare hex value gets a leading #
            // before Color.parseColor, which throws IllegalArgumentException for text it cannot
            // parse.
            if (TextUtils.isEmpty(beginColor)) {
                beginColor = "#CC7CF5";
            }
            this.beginColor = (Color.parseColor(beginColor.startsWith("#") ? beginColor : Utils.formatArgs("#%s", beginColor)));

            String endColor = resObj.optString("endColor", "#BE58F2");
            if (TextUtils.isEmpty(endColor)) {
                endColor = "#BE58F2";
            }
            this.endColor = (Color.parseColor(endColor.startsWith("#") ? endColor : Utils.formatArgs("#%s", endColor)));

            if (this.status == 0 || this.status == 1) {
                topic = resObj.optString("topic");
                // The times are read as seconds and multiplied by 1000 to get milliseconds before
                // formatting.
                beginTime = DateUtil.formatSlashDateTime(1000L * resObj.optLong("beginTime"));
                endTime = DateUtil.formatSlashDateTime(1000L * resObj.optLong("endTime"));
                isJoin = resObj.optInt("isJoin", 0);
            } else if (this.status == 2) {
                active = resObj.optInt("active", 0);
                activeLimit = resObj.optInt("activeLimit", 1000);
                coins = resObj.optInt("coins", 0);
                coinsLimit = resObj.optInt("coinsLimit", 1000);
                // The end time is on the elapsedRealtime clock, not wall time, so it must be
                // compared with that clock: surplus 60 at now 500000 gives 560000, and a missing
                // surplus counts as 10000 seconds.
                final long now = SystemClock.elapsedRealtime();
                long surplus = resObj.optInt("surplus", 10000) * 1000L;
                surplusEndTime = now + surplus;
            }
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
