/*
 * Once Mobile Ads initialization completes, sets a global request configuration that caps ad
 * content at the T rating. The cap applies to ad requests made after that call. The activity
 * passed to the constructor is not kept.
 */
package app.syvinex.ui.click;

import androidx.annotation.NonNull;

import cn.qz.furry.syvinex.ui.activity.MainActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(MainActivity activity){

    }
    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
        }
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build();
        // Replaces any request configuration set earlier.
        MobileAds.setRequestConfiguration(configuration);
    }
}
