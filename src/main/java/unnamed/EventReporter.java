/*
 * Every public entry point makes the same call: track and trackEvent pass their arguments
 * unchanged to report, which wraps the event name in a new SensorsReport.Builder and hands it,
 * with the key and value, to UiHelpersKt.reportEvent.
 */
package unnamed;

import com.quavovo.hsing.utils.SensorsReport;

/**
 * Sends one analytics event with a single property.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(String event, String key, String value) {
        UiHelpersKt.reportEvent(new SensorsReport.Builder(event), key, value);
    }

    public static void track(String event, String key, String value) {
        report(event, key, value);
    }

    public static void trackEvent(String event, String key, String value) {
        report(event, key, value);
    }
}
