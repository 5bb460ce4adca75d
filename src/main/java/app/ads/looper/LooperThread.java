/*
 * Runs a message loop on its own thread: it prepares a Looper, then loops.
 */
package app.ads.looper;

import android.os.Looper;

public class LooperThread extends Thread {

    public LooperThread(LooperThreadOwner owner) {
    }

    @Override
    public void run() {
        Looper.prepare();

        Looper.loop();
    }
}
