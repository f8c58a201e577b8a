/*
 * Wraps one Sensors analytics event with its properties. Builder collects string properties into a
 * lazily created ArrayMap, build turns them into a JSONObject, and track2 sends the event only
 * once ReportUtil.initSensors has started the SDK.
 */
package com.quavovo.hsing.utils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

public class SensorsReport {

    @Nullable
    public JSONObject properties = null;

    public SensorsReport(String event, @Nullable Map properties) {
        // A null map keeps properties null, so the event is tracked without properties; a Builder
        // with no put calls gives this case.
        this.properties = properties != null ? new JSONObject(properties) : null;
        this.eventName = event;
    }


    public final String eventName;

    public final void track2() {
        // If the SDK has not started, the event is dropped, not queued.
        if (ReportUtil.sensorsStarted.get()) {
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        }
    }

    public static class Builder {
        public final String eventName;
        public Builder(String name) {
            this.eventName = name;
        }

        public ArrayMap properties = null;

        public final Builder put(String name, String value) {
            // Only the lazy creation of the map is locked; the put itself runs outside the lock.
            synchronized (this) {
                if (properties == null) {
                    properties = new ArrayMap();
                }
            }
            // Any exception from put is swallowed, and the builder is returned as it was.
            try {
                properties.put(name, value);
            } catch (Exception e) {
            }
            return this;
        }

        public final void addProperty(String name, String value) { put(name, value); }

        public final SensorsReport build() {
            return new SensorsReport(eventName, properties);
        }
    }

}
