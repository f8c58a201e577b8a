/*
 * Pings a list of hosts on a long-running pool thread, one after another, and uploads the growing
 * text report after every host. For each non-blank host, PingRun starts "ping -c 3 <host>" as a
 * child process, copies its standard output into output line by line and records the exit status.
 * It then hands the whole buffer to the callback, which PingTask$1 turns into an app.uploadPing
 * request tagged with sn.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ComposeUtilsKt;

public class PingTask {
    public final List hosts;
    public final int sn;

    public PingTask(int sn, ArrayList hosts) {
        this.sn = sn;
        this.hosts = hosts;
    }

    public final void start() {
        ThreadPool.getInstance().executeLong(new PingRun(hosts, new PingTask$1(this)));
    }

    public static class PingRun implements Runnable {
        public final List hosts;
        public final StringBuffer output;
        public final Callback callback;

        public PingRun(List hosts, Callback callback) {
            this.hosts = hosts;
            this.callback = callback;
            this.output = new StringBuffer();
        }

        public final void appendLine(String msg) {
            this.output.append(msg).append("\n");//换行符
        }

        @Override
        public final void run() {
            Iterator iterator = this.hosts.iterator();
            while (true) {
                while (iterator.hasNext()) {
                    // The cast sits outside the try, so a non-String element ends the whole run
                    // with ClassCastException.
                    String host = (String) iterator.next();
                    if (!Utils.isBlank(host)) {
                        this.appendLine(ComposeUtilsKt.concat(">>>> Waitting for ping ", host));
                        // -c 3 sends three echo requests, so each ping stops on its own instead of
                        // running until killed.
                        String ping = ComposeUtilsKt.concat("ping -c 3 ", host);
                        java.lang.Process p = null;
                        BufferedReader reader = null;

                        try {
                            // Runtime.exec(String) splits the command on whitespace, so a host
                            // containing spaces turns into extra arguments.
                            p = Runtime.getRuntime().exec(ping);
                            if (p == null) {
                                this.appendLine("ping fail:process is null.");
                            } else {
                                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

                                String line;
                                // readLine returns null once the process closes its output, which
                                // happens as ping exits.
                                while ((line = reader.readLine()) != null) {
                                    this.appendLine(line);//ping的结果的某一行
                                }

                                this.appendLine("");
                                // waitFor blocks until the child exits and returns its exit code;
                                // output is read first, so the pipe is already drained by then.
                                int status = p.waitFor();//waitFor(),等待在把所有数据执行完成之后再接着其它操作
                                if (status == 0) {
                                    //A value of 0 indicates normal termination
                                    this.appendLine("exec cmd success:" + ping);
                                } else {
                                    // For example, ping commonly exits with 1 when no reply
                                    // arrives, which is logged as "exec cmd fail. 1".
                                    this.appendLine("exec cmd fail. " + status);
                                }

                                this.appendLine("exec cmd finished:" + ping);
                            }
                        } catch (Throwable error) {//catch Error and Exception
                            this.appendLine("exec cmd " + ping + " error:" + error.getMessage());
                        } finally {
                            // destroy also runs after a normal exit, so no child process outlives
                            // its host. When exec itself threw, reader is still null when handed
                            // to FileUtil.closeable.
                            if (p != null) {
                                p.destroy();
                            }
                            FileUtil.closeable(reader);
                        }
                        this.appendLine("\n");
                        this.appendLine("_______________________________");
                        String log = output.toString();
                        // Runs on this pool thread after each non-blank host with everything
                        // logged so far, so the last upload holds the full report.
                        callback.onPingFinished(log);
                    }
                }

                // Reached after the last host; blank entries are skipped with no output and no
                // upload.
                return;
            }
        }

        public interface Callback {
            void onPingFinished(String log);
        }
    }
}
