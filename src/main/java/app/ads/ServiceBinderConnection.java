/*
 * Hands the IBinder from a service connection to whatever reads binderQueue. With a queue of one
 * slot, put blocks the callback while an earlier binder is still unread, and an interrupt drops
 * the binder without notice.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderConnection implements ServiceConnection {
    public boolean bound;
    public final LinkedBlockingQueue<IBinder> binderQueue;

    public ServiceBinderConnection(BindToken bindToken) {
        this.bound = false;
        this.binderQueue = new LinkedBlockingQueue<>(1);
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        try {
            this.binderQueue.put(iBinder);
        }
        catch (InterruptedException ex) {}
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
    }
}
