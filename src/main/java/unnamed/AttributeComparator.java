/*
 * Orders Crashlytics custom attributes by the value their b() returns, using that value's own
 * compareTo.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.Comparator;

public final class AttributeComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast, so anything other than a CustomAttribute throws
        // ClassCastException.
        return ((CrashlyticsReport.CustomAttribute) obj).b().compareTo(((CrashlyticsReport.CustomAttribute) obj2).b());
    }
}
