package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale lists of Android 7 (N) and later, for the app's language setting.
 */
@TargetApi(Build.VERSION_CODES.N)
public final class LocaleApiHelper {

    private LocaleApiHelper() {
    }

    /** Nothing to set up: LocaleList needs no preparation before use. */
    public static void prepareLocaleList() {
    }

    public static LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    /** The first locale of the list, or the default one when the list is empty. */
    public static Locale getPrimaryLocale(LocaleList locales) {
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
