// Stand-in for the Google Mobile Ads SDK's AdapterStatus: the state of one mediation adapter (the stand-in has none).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
