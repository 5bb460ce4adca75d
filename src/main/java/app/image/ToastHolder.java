/*
 * Holds a single Toast in a static field that callers share.
 */
package app.image;

import android.widget.Toast;

public class ToastHolder {
    public static Toast toast;
}
