package app.syvinex.ui.click;

import app.ads.AdConfig;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

/**
 * Shows the consent form once it has loaded, and sets AdConfig.nonPersonalizedAds from the user's
 * choice.
 */
public class ConsentFormCallback extends ConsentFormListener {
    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoaded() {
        // Consent form loaded successfully.
        activity.consentForm.show();
    }

    @Override
    public void onConsentFormOpened() {
        // Consent form was displayed.
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // Consent form was closed.
        if (consentStatus == ConsentStatus.PERSONALIZED){
            AdConfig.nonPersonalizedAds = false;
        }else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
            AdConfig.nonPersonalizedAds = true;
        }else if (consentStatus == ConsentStatus.UNKNOWN){
            AdConfig.nonPersonalizedAds = true;
        }else{
            AdConfig.nonPersonalizedAds = true;
        }
    }

    /**
     * A form error sets the flag true, the same as having no choice.
     */
    @Override
    public void onConsentFormError(String errorDescription) {
        // Consent form error.
        AdConfig.nonPersonalizedAds = true;
    }
}
