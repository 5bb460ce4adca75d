// Stand-in for Play Core's MissingSplitsManager: checks for split APKs the install lacks.
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    boolean disableAppIfMissingRequiredSplits();
}
