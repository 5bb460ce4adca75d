/*
 * Runs the main menu screen, built on helpers it inherits from BaseActivity. onCreate wires five
 * buttons, starts ads setup and the consent-info request, and loads the click sound. It also
 * creates the save folders, reads the click-sound preference, starts a config-loading thread, asks
 * for storage and camera permissions, and builds the billing client. onClick plays the click sound
 * and then dispatches on the view id to open screens, dialogs or the Play Store. clickSoundOn is
 * shared state: preferences set it at start and VisibilityEvent posts change it later. onDestroy
 * undoes the EventBus registration and the billing setup made in onCreate.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.base.BaseActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import app.ads.internal.PermissionHelper;
import app.event.VisibilityEvent;
import app.ad.AdCloseListener;
import app.ui.BillingListener;
import app.syvinex.ui.click.AlertDialogListener;
import app.syvinex.ui.click.ConfigLoadTask;
import app.syvinex.ui.click.AdInitListener;
import app.syvinex.ui.click.ConsentUpdateListener;
import app.dialog.TwoImageDialog;
import app.dialog.OptionDialog;
import app.image.ImageHelper;

import lib.support.base.common.io.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing PermissionHelper.ActivityHost lets this activity be passed as the host to
 * PermissionHelper.requestPermissions in onCreate.
 */
public class MainActivity extends BaseActivity implements PermissionHelper.ActivityHost, OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    
    public ConsentInformation consentInfo;
    public ConsentForm consentForm;
    /**
     * Handle returned by soundPool.load; every click passes it to playSound together with
     * clickSoundOn.
     */
    public int soundId;
    public SharedPreferences prefs;
    /**
     * Starts false, is replaced from preferences in onCreate, and is then replaced by each
     * VisibilityEvent.
     */
    public Boolean clickSoundOn = false;
    public BillingListener billingListener;
    public GoogleBillingUtil billingUtil;

    public MainActivity() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration must stay balanced by the unregister in onDestroy, and it needs onEvent's
        // @Subscribe method to exist, since EventBus rejects a subscriber that has none.
        EventBus.getDefault().register(this);

        // These five ids are the ones the switch in onClick handles; any other id falls to its
        // default branch.
        findClickableView(R.id.button_profile, true);
        findClickableView(R.id.button_photo, true);
        findClickableView(R.id.button_exit, true);
        findClickableView(R.id.button_rate, true);
        findClickableView(R.id.button_market, true);

        MobileAds.initialize(this, new AdInitListener(this));

        consentInfo = ConsentInformation.getInstance(this);
        // The consent result arrives later, through ConsentUpdateListener, which holds this
        // activity.
        consentInfo.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentUpdateListener(this));

        // SoundPool loads asynchronously, so the id is available at once but the sound may not
        // play until loading finishes.
        this.soundId = soundPool.load(this, R.raw.button_click, 1);
        ImageHelper.getStoragePath(this.getApplicationContext());
        // Both the save folder and a sibling folder with "2" appended are created before any
        // screen writes to them.
        FileUtils.ensureDir(savePath, false);
        FileUtils.ensureDir(savePath + "2", false);

        // Mode 0 is MODE_PRIVATE.
        this.prefs = this.getSharedPreferences((String) null, 0);
        this.prefs.getBoolean("bgIsSong", true);
        // When the key has never been written, the default true turns the click sound on.
        this.clickSoundOn = this.getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);
        loadInterstitialAd(this, "OP_NAME", "OP_DETAIL");
        this.prefs = this.getSharedPreferences((String) null, 0);

        // Config loading runs off the main thread, so onCreate does not wait for it.
        new Thread(new ConfigLoadTask(this)).start();

        // Request code 1 identifies this permission request; AlertDialogListener receives this
        // activity to react to the outcome.
        PermissionHelper.requestPermissions(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new AlertDialogListener(this));

        // The product ids must be set before getInstance().build(), since the client is built with
        // them; the first array holds six coin products and the second is empty.
        GoogleBillingUtil.setSkus(new String[]{"coins300", "coins20", "coins50", "coins100", "coins200", "coins400"}, new String[0]);
        billingListener = new BillingListener("main");
        // The built instance is then handed back to billingListener, so the listener can reach the
        // client it is attached to.
        this.billingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, billingListener).build(this);
        // 装载
        billingListener.billingUtil = billingUtil;
    }

    @Override
    public void onClick(View view) {
        // The sound plays before the dispatch, so it also plays for ids that reach the default
        // branch.
        this.playSound(clickSoundOn, this.soundId);
        switch (view.getId()) {
            case R.id.button_photo:
                launchActivity(this, PhotoActivity.class);
                break;
            case R.id.button_profile:
                // The callback runs only after the ad is closed, so MengActivity1 starts after the
                // ad and not alongside it.
                showAdThenRun(this, null, 8888, 2.0, 2.0, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // Each row is a name/value pair copied into the intent; here the one pair
                        // sends "key" = "create".
                        String[][] extras = {{"key", "create"}};
                        Context context = MainActivity.this;
                        Intent intent = new Intent(context, MengActivity1.class);
                        for (String[] extra : extras) {
                            intent.putExtra(extra[0], extra[1]);
                        }
                        context.startActivity(intent);
                    }
                });
                break;
            case R.id.button_exit:
                TwoImageDialog dialog = new TwoImageDialog(this);
                dialog.clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.this.playSound(clickSoundOn, soundId);
                        // Only the OK button finishes the activity; any other button in the dialog
                        // just plays the click sound.
                        if(view.getId() == R.id.button_ok){
                            MainActivity.this.finish();
                        }
                    }
                };
                dialog.show();
                break;
            case R.id.button_rate:
                OptionDialog rateDialog=new OptionDialog(this);
                rateDialog.clickListener= new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.this.playSound(clickSoundOn,soundId);
                        if(view.getId()==R.id.button_ok){
                            // Opens this app's page in the Play Store
                            Context context = MainActivity.this;
                            // If no app handles the market: scheme, startActivity throws, and the
                            // catch shows a toast instead of crashing.
                            try {
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK is added because the intent is started from a plain
                                // Context reference.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "No Google Play Store.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                };
                rateDialog.show();
                break;
            case R.id.button_market:
                // Opens the publisher's app list in the Play Store
                try {
                    // Searches the store for all apps listed under the publisher name in the
                    // query.
                    Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "No Google Play Store.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Unsubscribes first, so no VisibilityEvent reaches the activity while it is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 解绑 OnGoogleBillingListener 及部分默认监听器销毁
        billingUtil.onDestroy(this);
        // Static call that ends the shared billing connection after this activity's listener has
        // been detached.
        GoogleBillingUtil.endConnection();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityEvent visibilityEvent){
        // Runs on the main thread, so clickSoundOn is changed on the same thread that reads it in
        // onClick.
        this.clickSoundOn = visibilityEvent.flag;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
