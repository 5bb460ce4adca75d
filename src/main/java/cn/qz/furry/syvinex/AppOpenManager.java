/*
 * Keeps one app-open ad loaded and shows it when the whole process comes back to the foreground.
 * The constructor hooks into two sources. The activity callbacks track which activity the ad is
 * shown on, and the process lifecycle's start event drives onStart. onStart shows the held ad only
 * if it is fresh and more than fifteen minutes have passed since the last show; otherwise it asks
 * loadAd for one. The load callback stores the ad and its load time, which isAdAvailable checks.
 */
package cn.qz.furry.syvinex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.appopen.AppOpenAdCallback;

import cn.qz.furry.syvinex.app.BaseApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static flag that is only read here: while it is true, onStart requests an ad instead of
     * showing one.
     */
    public static boolean isShowingAd = false;
    public final BaseApplication application;

    public long loadTime = 0;
    /**
     * Epoch milliseconds. Because it starts at 0, the first fresh ad always passes the
     * fifteen-minute gap.
     */
    public long lastShownTime = 0;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;


    public AppOpenManager(BaseApplication application) {
        this.application = application;
        // Registering with the application and with the process lifecycle keeps this object
        // reachable, so the creator need not hold a reference.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // A fresh held ad is kept; without one, every call issues a new request, including while
        // an earlier request is still pending.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                        super.onAdLoaded(appOpenAd);
                        AppOpenManager.this.appOpenAd = appOpenAd;
                        // The load time is the starting point for the age check in isAdAvailable.
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }


                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Nothing is stored on failure, so the next process start event tries
                        // again.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this.application, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    public boolean isAdAvailable() {
        // A loaded ad is used for at most four hours
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so show gets the one currently in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, not only the tracked one.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
            return;
        }

        AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);

        long sinceLastShown = (new Date()).getTime() - lastShownTime;
        // 900000 ms. Example: if the last show was at time t, a start at t + 600000 shows nothing
        // and keeps the ad for a later start.
        long ADS_SHOW_DELAY = 1000 * 60 * 15;
        if (sinceLastShown > ADS_SHOW_DELAY) {

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
            // Stamped right after show is called, so the gap counts from this attempt.
            lastShownTime = (new Date()).getTime();
        }
    }
}
