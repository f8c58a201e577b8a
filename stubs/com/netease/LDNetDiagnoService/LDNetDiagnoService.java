// Stand-in for the network diagnosis library (com.netease.LDNetDiagnoService), which no registry serves: it runs its
// steps on this machine (network state, DNS lookup of the domain, TCP connects to port 80, the system ping) and reports
// each line on the main thread.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private final Context context;
    private final String domain;
    private final LDNetDiagnoListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        this.context = context.getApplicationContext();
        this.domain = domain;
        this.listener = listener;
    }

    /** Runs the diagnosis on a worker thread; the parameters are not used. */
    public void execute(String... params) {
        new Thread(this::diagnose, "LDNetDiagno").start();
    }

    private void line(String text) {
        log.append(text).append('\n');
        String update = text + "\n";
        main.post(() -> listener.OnNetDiagnoUpdated(update));
    }

    private void diagnose() {
        line("Start diagnosis: " + domain);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        line("Network: " + (info != null && info.isConnected() ? info.getTypeName() + " connected" : "not connected"));
        InetAddress[] addresses = null;
        try {
            long start = SystemClock.elapsedRealtime();
            addresses = InetAddress.getAllByName(domain);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) ips.append(a.getHostAddress()).append(' ');
            line("DNS: " + ips.toString().trim() + " (" + (SystemClock.elapsedRealtime() - start) + "ms)");
        } catch (Exception e) {
            line("DNS failed: " + e.getMessage());
        }
        if (addresses != null && addresses.length > 0) {
            for (int i = 0; i < 3; i++) {
                long start = SystemClock.elapsedRealtime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(addresses[0], 80), 3000);
                    line("TCP connect " + addresses[0].getHostAddress() + ":80 " + (SystemClock.elapsedRealtime() - start) + "ms");
                } catch (Exception e) {
                    line("TCP connect " + addresses[0].getHostAddress() + ":80 failed: " + e.getMessage());
                }
            }
            try {
                Process ping = new ProcessBuilder("ping", "-c", "3", "-W", "2", addresses[0].getHostAddress())
                        .redirectErrorStream(true).start();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(ping.getInputStream()))) {
                    for (String s; (s = r.readLine()) != null; ) line(s);
                }
                ping.waitFor();
            } catch (Exception e) {
                line("ping failed: " + e.getMessage());
            }
        }
        line("End of diagnosis");
        String whole = log.toString();
        main.post(() -> listener.OnNetDiagnoFinished(whole));
    }
}
