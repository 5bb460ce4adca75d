/*
 * Receives the outcome of the purchase-report POST sent from BillingListener.onConsumeSuccess,
 * with one method for a failed request and one for a response body.
 */
package app.ui;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PurchaseRequestCallback extends StringCallback {
    /**
     * Reference back to the listener that sent the report; both callbacks read only its payload.
     */
    public final BillingListener info;

    public PurchaseRequestCallback(BillingListener info) {
        this.info = info;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        String TAG = info.payload;
        String message = "onError:" + e + ",id:" + id;
    }

    @Override
    public void onResponse(String response, int id) {
        String TAG = info.payload;
        String result = response;
    }
}
