/*
 * PingRun posts this to the UI thread to start one LDNetDiagnoService run for a host. Its listener
 * appends each update to PingRun's log and wakes the waiting worker when the run finishes.
 */
package com.quavovo.hsing.task;

import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.quavovo.hsing.ArbChatApplication;

class NetDiagnoTask$PingRun$1 implements Runnable {
    public final NetDiagnoTask.PingRun owner;

    public final String host;

    public NetDiagnoTask$PingRun$1(NetDiagnoTask.PingRun pingRun, String host) {
        this.owner = pingRun;
        this.host = host;
    }

    @Override
    public final void run() {
        new LDNetDiagnoService(ArbChatApplication.instance, this.host, new NetDiagnoTask$PingRun$1$1(this)).execute(new String[0]);
    }
}
