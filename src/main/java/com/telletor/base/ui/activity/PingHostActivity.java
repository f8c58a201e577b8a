/*
 * Runs network checks against a set of hosts and streams all output into a scrollable text view. A
 * click disables the button and hands the work to a long-task thread pool. The worker builds the
 * host set from pendingHosts or, if that is empty, from the environment config. For each host it
 * first runs a three-packet system ping and then an LDNetDiagnoService diagnosis, waiting on
 * outputLock until the diagnosis reports completion before moving on. Worker output reaches the
 * view only through appendLog, and the button is re-enabled on the UI thread when the run ends.
 */
package com.telletor.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class PingHostActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Hosts to check, read at the start of each run; when it is empty the run falls back to hosts
     * from the environment config. Being static, it is shared by every instance of the activity.
     */
    public static final HashSet pendingHosts = new HashSet();
    public Button pingButton;
    public TextView pingMessageView;
    /**
     * Monitor that the worker thread waits on and the diagnosis listener notifies; it is paired
     * with a per-host done flag so that a notify sent before the wait starts is not lost.
     */
    public final Object outputLock = new Object();

    /**
     * Callable from any thread: it posts the text and a newline to the UI thread, so lines appear
     * in the order they were posted.
     */
    public final void appendLog(final String msg) {
        runOnUiThread(new Runnable() {
            public final void run() {
                pingMessageView.append(msg);
                pingMessageView.append("\n");
            }
        });
    }

    public void onClick(View v) {
        // The enabled state stops a second run from starting while one is in progress; it is
        // restored only on the UI thread once the run ends or finds no hosts.
        if (pingButton.isEnabled()) {
            pingButton.setEnabled(false);
            pingMessageView.setText("");
            ThreadPool.getInstance().executeLong(new Runnable() {

                public final void run() {
                    // Works on a copy, so changes to the static set during the run do not affect
                    // this loop.
                    Set<String> hostSet = new HashSet< >(pendingHosts);
                    if (hostSet.isEmpty()){
                        String configHost = null;
                        // Uses rulesUrl when the config is loaded and that URL is not blank,
                        // otherwise Constants.envUrl; Uri.getHost returns null for a URL without a
                        // host, which the blank check below filters out.
                        if (EnvConfig.info == null || Utils.isBlank(EnvConfig.info.rulesUrl)) {
                            configHost = Uri.parse(Constants.envUrl).getHost();
                        } else {
                            configHost = Uri.parse(EnvConfig.info.rulesUrl).getHost();
                        }
                        if (!Utils.isBlank(configHost)) {
                            hostSet.add(configHost);
                        }
                        // The IP and domain name are added only when they are set, and the set
                        // drops duplicates, e.g. a domainName equal to the rulesUrl host is
                        // checked once.
                        if (!Utils.isBlank(EnvConfig.info == null ? null : EnvConfig.info.RadioRoomMgrIp)) {
                            hostSet.add(EnvConfig.info == null ? null : EnvConfig.info.RadioRoomMgrIp);
                        }
                        if (!Utils.isBlank(EnvConfig.info == null ? null : EnvConfig.info.domainName)) {
                            hostSet.add(EnvConfig.info == null ? null : EnvConfig.info.domainName);
                        }
                    }
                    // Still empty after the fallback means there is nothing to check, so this
                    // branch must re-enable the button itself because the end-of-run block below
                    // is skipped.
                    if (hostSet.isEmpty()) {
                        PingHostActivity.this.runOnUiThread(new Runnable() {
                            public final void run() {
                                showTip("no hosts");
                                pingButton.setEnabled(true);
                            }
                        });
                    } else {
                        for (String host : hostSet) {
                            if (!Utils.isBlank(host)) {
                                appendLog(">>>> Waitting for ping " + host);
                                // The -c 3 option limits ping to three echo requests, so the
                                // process ends on its own and readLine eventually returns null.
                                String pingCmd = "ping -c 3 " + host;
                                Process process = null;
                                BufferedReader br = null;
                                try {
                                    process = Runtime.getRuntime().exec(pingCmd);
                                    if (process == null) {
                                        appendLog("ping fail:process is null.");
                                    } else {
                                        br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                                        // Reads standard output until end of stream, then waits
                                        // for the exit code; zero is logged as success and any
                                        // other value as failure.
                                        while (true) {
                                            String line = br.readLine();
                                            if (line != null) {
                                                appendLog(line);
                                            } else {
                                                appendLog("");
                                                int exitValue = process.waitFor();
                                                if (exitValue == 0) {
                                                    appendLog("exec cmd success:" + pingCmd);
                                                } else {
                                                    appendLog("exec cmd fail. " + exitValue);
                                                }
                                                appendLog("exec cmd finished:" + pingCmd);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    // Any error from exec, reading or waitFor is logged, and the
                                    // loop still goes on to the diagnosis for the same host.
                                    appendLog("exec cmd " + pingCmd + " error:" + throwable.getMessage());
                                } finally {
                                    // Runs on success and failure alike, so the process is
                                    // destroyed and the reader closed before the diagnosis starts.
                                    if (process != null) {
                                        process.destroy();
                                    }
                                    FileUtil.closeable(br);
                                }

                                // A one-element array lets the anonymous listener set the flag; it
                                // is read and written only while holding outputLock.
                                final boolean[] diagnoDone = {false};
                                // The service is created and started on the UI thread, while the
                                // worker thread continues and then waits on outputLock until
                                // OnNetDiagnoFinished is called.
                                runOnUiThread(new Runnable() {
                                    public final void run() {
                                        LDNetDiagnoService diagnoService = new LDNetDiagnoService(getApplicationContext(), host, new LDNetDiagnoListener() {
                                            public final void OnNetDiagnoUpdated(String str) {
                                                appendLog(str);
                                            }
                                            public final void OnNetDiagnoFinished(String log) {
                                                synchronized (outputLock) {
                                                    diagnoDone[0] = true;
                                                    outputLock.notifyAll();
                                                }
                                            }
                                        });
                                        diagnoService.execute(new String[0]);
                                    }
                                });
                                appendLog("\n");
                                // block until the diagnosis listener reports completion
                                try {
                                    // The loop re-checks the flag, so a finish reported before
                                    // this thread reaches wait is not missed and a spurious wakeup
                                    // does not end the wait early.
                                    synchronized (outputLock) {
                                        while (!diagnoDone[0]) {
                                            outputLock.wait();
                                        }
                                    }
                                } catch (Exception e) {
                                    // An interrupt ends the wait without the flag being set; the
                                    // host is logged as failed and the loop moves on to the next
                                    // host.
                                    e.printStackTrace();
                                    appendLog("traceroute " + host + " error:" + e.getMessage());
                                }
                                appendLog("_______________________________");
                            }
                        }
                        // Reached after every host has been processed; it tells the user and
                        // re-enables the button for another run.
                        runOnUiThread(new Runnable() {
                            public final void run() {
                                showTip("finish ping");
                                pingButton.setEnabled(true);
                            }
                        });
                    }
                }
            });
        }

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_host);
        ToolBarUtil.setBackButton(getToolbar(), this, "Ping", navigationListener);
        pingButton = (Button) findViewById(R.id.ping);
        pingButton.setOnClickListener(this);
        pingMessageView = (TextView) findViewById(R.id.tvPingMsg);
        // Lets the text view scroll once the appended output grows past its height.
        pingMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


}
