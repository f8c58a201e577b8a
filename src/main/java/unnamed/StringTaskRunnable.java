/*
 * Defers one static call that takes the stored string. Kind 0 passes it to the analytics user id
 * store, and any other value passes it to the codeless manager.
 */
package unnamed;

import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.codeless.CodelessManager;

public final class StringTaskRunnable implements Runnable {

    public final int kind;

    public final String value;

    public StringTaskRunnable(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        String str = this.value;
        switch (i) {
            case 0:
                AnalyticsUserIDStore.a(str);
                return;
            default:
                CodelessManager.a(str);
                return;
        }
    }
}
