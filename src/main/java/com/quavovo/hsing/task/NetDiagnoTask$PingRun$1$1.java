package com.quavovo.hsing.task;

import com.netease.LDNetDiagnoService.LDNetDiagnoListener;

class NetDiagnoTask$PingRun$1$1 implements LDNetDiagnoListener {
    public final NetDiagnoTask$PingRun$1 owner;

    public NetDiagnoTask$PingRun$1$1(NetDiagnoTask$PingRun$1 owner) {
        this.owner = owner;
    }

    /**
     * Each log line goes into the worker's shared output.
     */
    @Override
    public final void OnNetDiagnoUpdated(String log) {
        owner.owner.appendLine(log);
    }

    /**
     * Wakes the worker blocked on the lock so it moves on to the next host; the whole report has
     * already arrived line by line.
     */
    @Override
    public final void OnNetDiagnoFinished(String log) {
        synchronized (this.owner.owner.lock) {
            this.owner.owner.finished = true;
            this.owner.owner.lock.notifyAll();
        }
    }
}
