/*
 * Runs a once-per-second countdown on its own thread and reports each remaining value to the
 * callback; call configure before start.
 */
package com.yy.udbsdk;

public class CountdownThread extends Thread {

    int remaining = 0;
    CountdownCallback callback = null;
    volatile boolean cancelled = false;

    public CountdownThread() {
    }

    public void configure(int t, CountdownCallback c) {
        remaining = t;
        callback = c;
    }

    public int getRemaining() {
        return remaining;
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {

        cancelled = false;
        while (remaining > 0) {

            if (cancelled == true) {
                break;
            }
            callback.onTick(remaining);
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            remaining--;
        }
        // Receives 0 after a full count (configure(3) ticks 3, 2, 1) or the value still left when
        // cancelled.
        callback.onFinish(remaining);
    }
}
