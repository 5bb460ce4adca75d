// Stand-in for Play Core's MissingSplitsManagerFactory: the app is installed whole, so no required split is ever missing.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {
    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
