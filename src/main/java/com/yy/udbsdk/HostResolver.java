/*
 * Resolves a host name to its textual IP addresses. As a thread, run stores the addresses and sets
 * a done flag; resolve runs the same code on the calling thread instead. An unknown host logs a
 * warning and leaves addresses null.
 */
package com.yy.udbsdk;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

class HostResolver extends Thread {
    public String host;
    public String[] addresses;

    /**
     * False while run is working and true after it finishes, whether resolution succeeded or not.
     */
    private boolean done;

    private void markResolving() {
        done = false;
    }

    private void markDone() {
        done = true;
    }

    public void run() {
        markResolving();
        try {
            InetAddress[] resolved = InetAddress.getAllByName(host);
            if (resolved.length <= 0) {
                this.addresses = null;
            }
            String[] sips = new String[resolved.length];
            for (int i = 0; i < resolved.length; i++) {
                sips[i] = (resolved[i].getHostAddress());
            }
            this.addresses = sips;
        } catch (UnknownHostException e) {
            Log.w("connect", e.getMessage());
            this.addresses = null;
        }
        markDone();
    }

    // 在调用线程中同步解析
    public static String[] resolve(String hostname) {
        // Calling run directly rather than start blocks the caller until the lookup ends.
        HostResolver hr = new HostResolver();
        hr.host = hostname;
        hr.run();
        return hr.addresses;
    }
}
