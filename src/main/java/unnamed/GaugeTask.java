/*
 * Defers one of two static GaugeManager calls. Each call gets the manager, the session id and the
 * process state captured at construction. Kind 0 selects d, and every other value selects c. The
 * fields are final, so the task always runs with the values it was built with.
 */
package unnamed;

import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.perf.v1.ApplicationProcessState;

public final class GaugeTask implements Runnable {

    public final int kind;

    public final GaugeManager gaugeManager;

    public final String sessionId;

    public final ApplicationProcessState appState;

    public GaugeTask(GaugeManager gaugeManager, String str, ApplicationProcessState applicationProcessState, int i) {
        this.kind = i;
        this.gaugeManager = gaugeManager;
        this.sessionId = str;
        this.appState = applicationProcessState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        GaugeManager gaugeManager = this.gaugeManager;
        ApplicationProcessState applicationProcessState = this.appState;
        String str = this.sessionId;
        switch (i) {
            case 0:
                GaugeManager.d(gaugeManager, str, applicationProcessState);
                return;
            default:
                GaugeManager.c(gaugeManager, str, applicationProcessState);
                return;
        }
    }
}
