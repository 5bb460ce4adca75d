/*
 * Receives the outcome of the stats POST sent by AdTracker.onAdClosed. It keeps that tracker so
 * the error and response handlers can read which ad type the request was for.
 */
package app.ads;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AdRequestCallback extends StringCallback {
    public final AdTracker adTracker;
    public AdRequestCallback(AdTracker adTracker){
        this.adTracker = adTracker;
    }
    @Override
    public void onError(Call call, Exception e, int id) {
        String adType = this.adTracker.adType;
        String message = "onError:" + e + ",id:" + id;
    }
    @Override
    public void onResponse(String response, int id) {
        String adType = this.adTracker.adType;
    }
}
