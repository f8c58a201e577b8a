/*
 * Unrelated one-line static wrappers around platform calls. They cover canvas clip-out, a fallback
 * notification channel under one fixed id, localized date patterns, first-of-month dates and a
 * fixed date-time formatter.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

public abstract class DateTimeHelper {

    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static NotificationChannel getFallbackNotificationChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id exists yet. The create method below uses the
        // same literal id, so the two must stay in step.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }
    public static NotificationChannel createFallbackNotificationChannel(String name) {
        // Only builds the channel object at default importance; it takes effect once it is handed
        // to the notification manager.
        return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static String getLocalizedDatePattern(FormatStyle formatStyle, Chronology chrono, Locale locale) {
        // Passing null as the time style asks for a date-only pattern.
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(formatStyle, null, chrono, locale);
    }
    public static LocalDate createFirstOfMonthDate(int year, int month) {
        // Month runs from 1 to 12; an out-of-range year or month throws DateTimeException.
        return LocalDate.of(year, month, 1);
    }
    public static ZonedDateTime firstDayOfMonth(ZonedDateTime time) {
        return time.withDayOfMonth(1);
    }
    public static DateTimeFormatter createIsoDateTimeFormatter() {
        // The quoted T is a literal, and pattern letter Z writes the offset without a colon, such
        // as +0100.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    }
}
