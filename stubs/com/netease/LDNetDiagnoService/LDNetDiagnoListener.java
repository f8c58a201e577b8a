// Stand-in for the network diagnosis library (com.netease.LDNetDiagnoService), which no registry serves.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    /** Called once at the end with the whole report. */
    void OnNetDiagnoFinished(String log);

    /** Called with each new line of the report as it is made. */
    void OnNetDiagnoUpdated(String log);
}
