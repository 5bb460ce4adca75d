/*
 * Receives the result of a consent info request and sets the global ad personalisation flag from
 * it. For an unknown status it also builds and loads the consent form.
 */
package app.syvinex.ui.click;

import app.ads.AdConfig;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Maps the consent status to AdConfig.nonPersonalizedAds. When the request location is neither
 * in the EEA nor unknown, nothing is changed.
 */
public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (activity.consentInfo.isRequestLocationInEeaOrUnknown()){
            if (consentStatus == ConsentStatus.PERSONALIZED){
                AdConfig.nonPersonalizedAds = false;
            }else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                AdConfig.nonPersonalizedAds = true;
            }else if (consentStatus == ConsentStatus.UNKNOWN){
                AdConfig.nonPersonalizedAds = true;
                URL privacyUrl = null;
                try
                {
                    privacyUrl = new URL("https://policies.google.com/privacy");
                }
                catch(MalformedURLException e)
                {
                    // If the URL cannot be built, privacyUrl stays null and is still passed to the
                    // builder.
                    e.printStackTrace();
                }
                activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
                        .withListener(new ConsentFormCallback(activity))
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();
                // Loading is asynchronous; ConsentFormCallback shows the form once it has loaded.
                activity.consentForm.load();
            }
        }
    }

    /**
     * When the status cannot be fetched, EEA or unknown locations fall back to non-personalized
     * ads and all others get personalized ones. An exception from the location check is swallowed
     * and leaves the flag unchanged.
     */
    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // User's consent status failed to update.
        try{
            if (activity.consentInfo.isRequestLocationInEeaOrUnknown()==true){
                AdConfig.nonPersonalizedAds = true;
            }else{
                AdConfig.nonPersonalizedAds = false;
            }
        }catch(Exception e){


        }
    }
}
