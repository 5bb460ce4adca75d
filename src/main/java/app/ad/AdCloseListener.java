/*
 * Single-method callback interface: an implementer is notified through onAdClosed, which takes no
 * arguments and returns nothing.
 */
package app.ad;

public interface AdCloseListener {
    void onAdClosed();
}
