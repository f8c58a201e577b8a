/*
 * Diagnoses hosts one after another on a long-running pool thread and uploads the growing report
 * after each host. For each non-blank host, PingRun writes a header, posts the diagnosis to the UI
 * thread, then blocks on lock until the listener sets finished. The listener's lines collect in
 * the shared output buffer, and the callback receives the whole buffer after every host.
 */
package com.quavovo.hsing.task;

import com.telletor.utils.UIHandler;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class NetDiagnoTask {

    /**
     * Elements are cast to String in PingRun, so anything else throws ClassCastException outside
     * the try and ends the run.
     */
    public final List hosts;
    public final int sn;

    public NetDiagnoTask(int sn, ArrayList hosts) {
        this.sn = sn;
        this.hosts = hosts;
    }

    public final void start() {
        ThreadPool.getInstance().executeLong(new PingRun(hosts, new NetDiagnoTask$1(this)));
    }

    public static class PingRun implements Runnable {
        public final List hosts;
        public final StringBuffer output;
        public final Callback callback;
        /**
         * The worker waits on this while the diagnosis runs on the UI thread; the listener's
         * OnNetDiagnoFinished sets finished and notifies it.
         */
        public final Object lock = new Object();
        /**
         * Guarded by lock: the listener sets it and the worker clears it after each wait, so a
         * true left from one host cannot release the wait for the next.
         */
        public boolean finished;

        public PingRun(List hosts, Callback callback) {
            this.hosts = hosts;
            this.callback = callback;
            this.output = new StringBuffer();
        }

        // 包含换行符
        public final void appendLine(String msg) {
            output.append(msg).append("\n");
        }

        @Override
        public final void run() {
            Iterator iterator = this.hosts.iterator();

            while (true) {
                while (true) {
                    while (iterator.hasNext()) {
                        String host = (String) iterator.next();
                        if (Utils.isBlank(host)) {
                            continue;
                        }
                        appendLine(ComposeUtilsKt.concat(">>>> Waitting for ping ", host));
                        // Adds two newlines: the argument's own and the one appendLine appends.
                        appendLine("\n");

                        // The diagnosis starts on the UI thread while this worker goes on; only
                        // the wait below holds it back.
                        UIHandler.post(new NetDiagnoTask$PingRun$1(this, host));

                        // The listener's lines reach the same StringBuffer from the UI thread, so
                        // they may land before or after this blank line.
                        appendLine("\n");

                        try {
                            // 再此等待线程执行结束, ping , 异步
                            synchronized (lock) {
                                // Blocks until the listener reports this host finished, so
                                // hosts are diagnosed one at a time.
                                while (!finished) {
                                    // The while loop re-checks finished, so a spurious wakeup does
                                    // not end the wait early.
                                    lock.wait();
                                }
                                finished = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            appendLine("traceroute " + host + " error:" + e.getMessage());
                        }
                        appendLine("_______________________________");
                        String result = this.output.toString();
                        // Runs on this worker thread once per non-blank host, always with the full
                        // cumulative text.
                        this.callback.onPingFinished(result);
                    }
                    // Reached after the last host; blank entries produce no output or upload, so
                    // an all-blank list uploads nothing.
                    return;
                }
            }

        }

        public interface Callback {
            void onPingFinished(String log);
        }
    }

}
