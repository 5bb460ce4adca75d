/*
 * Runs a coin lottery screen whose coin balance and progress bar are kept in PrefsUtil under
 * "coin" and "process". A spin is paid for by the ten-minute free slot, by three coins or by a
 * rewarded ad, and it adds 10 progress. startEffect then picks a weighted amount and starts a
 * chain of delayed tasks (ShowPopupTask, PopupAnimationTask, ResultDialogTask and its dismiss
 * listener) that ends in startSpin, which adds the coins one tick at a time. Each step of the
 * chain works on this activity's public fields and stores itself in effectRunnable. PurchaseEvent
 * posts on EventBus keep other screens' balances in step, and the shop dialog sells coins through
 * Google billing.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ad.AdCloseListener;
import app.ui.BillingListener;
import app.event.PurchaseEvent;
import app.syvinex.ui.click.LotteryAdLoadCallback;
import app.syvinex.ui.click.LotteryClickListener;
import app.dialog.ClickableImageDialog;
import app.dialog.CountdownDialog;
import app.dialog.TaggedOptionsDialog;
import app.image.ImageHelper;
import app.image.PrefsUtil;
import app.image.RandomWeightPicker;
import app.ads.AdConfig;
import app.ads.AdTracker;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.ui.view.ProgressImgView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LotteryActivity extends BaseActivity implements View.OnClickListener, OnUserEarnedRewardListener {
    /**
     * Created anew by ShowPopupTask for each spin effect and then read by the later steps of the
     * chain.
     */
    public LoadingPopup popup;
    /**
     * Starts as the frame animation on effectView; PopupAnimationTask reassigns it to the popup
     * image's animation, and onDestroy stops whichever one it holds last.
     */
    public AnimationDrawable effectAnim;
    /**
     * Frame animation on sparkView, started by startEffect and stopped by ShowPopupTask.
     */
    public AnimationDrawable glowAnim;
    /**
     * Container animation of the current startSpin, stopped from the timer once the last tick is
     * reached.
     */
    public AnimationDrawable spinAnim;
    public ImageView backButton;
    public LinearLayout spinLayout;
    public ImageView effectView;
    public ProgressImgView progressView;
    public ImageView freeButton;
    public Chronometer freeTimer;
    public TextView coinText;

    public GoogleBillingUtil billingUtil;

    public ImageView sparkView;
    public BillingListener billingListener;
    /**
     * Only read in onCreate to draw the starting balance; the balance itself lives in the "coin"
     * preference.
     */
    public float coinCount = 0f;
    public Animation popupAnim;
    /**
     * Whether clicks play soundId, read from the "clickIsSong" preference, which defaults to true.
     */
    public Boolean songEnabled = false;
    public int soundId;
    /**
     * Scratch value for the progress being shown and written back to "process".
     */
    public int pendingProgress;
    /**
     * True while the free spin can be used; cleared on use and set again by updateFreeTimer or its
     * chronometer tick once ten minutes have passed.
     */
    public Boolean freeReady = true;
    /**
     * Supplies the coin amount of each spin; the amount is passed down the effect chain to the
     * result dialog and startSpin.
     */
    public RandomWeightPicker picker = new RandomWeightPicker();
    /**
     * The step of the effect chain that is currently posted on effectView, kept so onDestroy can
     * remove it.
     */
    public Runnable effectRunnable;
    /**
     * True from startEffect until ResultDialogTask runs; clicks on the free and ad buttons are
     * ignored while it is set.
     */
    public Boolean animating = false;
    /**
     * Tick counter of startSpin's timer; each startSpin resets it to 0.
     */
    public int spinTick = 0;
    /**
     * Set when the user earns the ad reward and checked when the ad is dismissed, so the reward is
     * granted only after the ad closes.
     */
    public boolean rewardPending = false;
    /**
     * Negative means the ad pays for a lottery spin; zero or more is the number of coins the ad
     * grants.
     */
    public int rewardAmount = 0;
    /**
     * Only read here: while it is non-null, leaving through back or the back button opens the
     * countdown dialog first.
     */
    public RewardedInterstitialAd rewardedInterstitialAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_view);
        // Registration must be matched by the unregister in onDestroy; onEvent receives
        // PurchaseEvent posts from here on.
        EventBus.getDefault().register(this);
        soundId = soundPool.load(this, R.raw.click_sound, 1);
        SharedPreferences sp = getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE);
        songEnabled = sp.getBoolean("clickIsSong", true);
        backButton = findClickableView(R.id.backButton, true);
        spinLayout = findClickableView(R.id.spinLayout, true);
        coinText = findViewById(R.id.coinText);
        ImageView infoButton = findClickableView(R.id.infoButton, true);
        sparkView = findViewById(R.id.sparkView);
        effectView = findViewById(R.id.effectView);
        progressView = findViewById(R.id.progressView);
        freeButton = findClickableView(R.id.freeButton, true);
        ImageView adButton = findClickableView(R.id.adButton, true);
        freeTimer = findViewById(R.id.freeTimer);
        // The balance and progress are drawn from the saved values before any ad setup, so the
        // screen shows current numbers straight away.
        coinCount = PrefsUtil.getIntOrCoin(this, "coin", 0);
        progressView.setProgress(PrefsUtil.getIntOrCoin(this, "process", 0));
        setCoinText((int) coinCount + "", coinText);
        loadInterstitialAd(this, "OP_NAME", "OP_DETAIL");
        updateAdStatus();
        AdConfig.adRequestCount = 0;
        int proVal = PrefsUtil.getIntOrCoin(this, "process", 0);
        progressView.setProgress(proVal);
        // Picks the free button's state from the saved "preClickTime2", so a lock left from an
        // earlier visit still counts down.
        updateFreeTimer();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String className : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(className);

                }
                // Ad content is capped at the T rating before the rewarded interstitial is
                // requested, and the load is made only after initialization completes.
                RequestConfiguration configuration = new RequestConfiguration.Builder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                        .build();
                MobileAds.setRequestConfiguration(configuration);
                // The loaded ad, or a failed load, is handled by LotteryAdLoadCallback with this
                // activity.
                RewardedInterstitialAd.load(LotteryActivity.this, LotteryActivity.this.
                                getString(R.string.u_spin_video),
                        new AdRequest.Builder().build(), new LotteryAdLoadCallback(LotteryActivity.this));
            }
        });
    }

    // Adds one coin per tick until the given amount has been added, spread over about a second.
    public final void startSpin(final int amount) {

        spinLayout.setBackgroundResource(R.drawable.container_anim);
        spinAnim = (AnimationDrawable) spinLayout.getBackground();
        spinAnim.start();
        spinTick = 0;
        int totalTicks = amount;
        // amount must be 1 to 1000: 1000 / 0 throws ArithmeticException, and above 1000 the period
        // is 0, which Timer.schedule rejects; for example, 7 gives 142 ms, so 7 ticks take about
        // 994 ms, and 50 gives 20 ms.
        int intervalTick = 1000 / totalTicks;
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                spinTick++;
                // On the last tick the background is restored on the UI thread through post, and
                // the timer is cancelled; the current run still finishes, so amount 3 adds exactly
                // 3 coins.
                if (spinTick >= totalTicks) {
                    spinLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            spinLayout.setBackgroundResource(R.mipmap.coor_bg);

                        }
                    });
                    spinAnim.stop();
                    timer.cancel();

                }
                // Re-reads the saved count on each tick, so coins added elsewhere in the meantime
                // are kept; another spin's timer and a paid spin wait for the same lock.
                int tempCoin;
                synchronized (PrefsUtil.class) {
                    tempCoin = PrefsUtil.getIntOrCoin(LotteryActivity.this, "coin", 0);
                    tempCoin++;
                    PrefsUtil.putInt(LotteryActivity.this, "coin", tempCoin);
                }
                // setCoinText posts its update to the view, which lets it be called from this
                // timer thread.
                setCoinText(tempCoin + "", coinText);
                // The event carries this class's name, so this activity's own onEvent skips it
                // while other subscribers redraw their balance.
                EventBus.getDefault().post(new PurchaseEvent(LotteryActivity.this.getClass().toString(), tempCoin));


            }
        };
        // The first coin arrives after one interval, not at once.
        timer.schedule(timerTask, intervalTick, intervalTick);
        // The lottery sound plays once and the player releases itself when it completes.
        MediaPlayer player = MediaPlayer.create(this, R.raw.lottery_sound);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    // The free spin is locked for ten minutes after it was last used.
    public final void updateFreeTimer() {
        long curTime = System.currentTimeMillis();
        // The time elapsed since the last free spin. A negative value, from a clock set backwards,
        // counts as ready.
        long elapsed = curTime - PrefsUtil.getLong(getApplicationContext(), "preClickTime2", 0);

        // 600000 ms is ten minutes; a lock between 0 and 600000 ms old disables the free spin and
        // starts a chronometer that checks the time again on each tick.
        if (elapsed < 600000 && elapsed >= 0) {
            freeButton.setBackgroundResource(R.drawable.coor_bg_select);
            freeReady = false;
            freeTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long curTime = System.currentTimeMillis();
                    long elapsed = curTime - PrefsUtil.getLong(getApplicationContext(), "preClickTime2", 0);
                    if (elapsed >= 600000) {
                        chronometer.stop();
                        freeButton.setBackgroundResource(R.drawable.spin_button);
                        freeTimer.setText("");
                        freeReady = true;
                    } else {
                        // The remaining time counts down from the stored click time; for example,
                        // 61000 ms elapsed leaves 539000 ms passed to ImageHelper.formatDuration.
                        chronometer.setText("00:" + ImageHelper.formatDuration(600000 - elapsed) + " free");
                    }

                }
            });
            freeTimer.setFormat("%s");
            // The chronometer's own base only drives the ticks, since the listener writes the
            // remaining time itself.
            freeTimer.setBase(SystemClock.elapsedRealtime());
            freeTimer.start();
        } else {
            freeButton.setBackgroundResource(R.drawable.spin_button);
            freeTimer.setText("");
            freeReady = true;

        }
    }


    @Override
    public void onClick(View v) {
        // Every click plays the click sound first, when songEnabled allows it.
        playSound(songEnabled, soundId);
        switch (v.getId()) {
            case R.id.spinLayout:
                openShop();
                break;


            case R.id.backButton:
                // While rewardedInterstitialAd is held, leaving goes through a countdown dialog first.
                if (rewardedInterstitialAd != null) {
                    CountdownDialog cd = new CountdownDialog(LotteryActivity.this);
                    cd.setOnClickListener(new LotteryClickListener(LotteryActivity.this));
                    cd.show();
                } else {
                    finish();
                }
                break;


            case R.id.freeButton:
                // A spin already running blocks a new one until ResultDialogTask clears animating.
                if (animating) {
                    return;
                }
                int coinVal = PrefsUtil.getIntOrCoin(this, "coin", 0);

                // A free spin stores the current time under "preClickTime2" and starts the
                // ten-minute lock; otherwise the spin costs 3 coins, and with fewer than 3 the
                // shop opens and no spin happens.
                if (freeReady) {
                    freeReady = false;
                    freeButton.setBackgroundResource(R.drawable.coor_bg_select);
                    PrefsUtil.putLong(LotteryActivity.this, "preClickTime2", System.currentTimeMillis());
                    updateFreeTimer();

                } else {
                    if (coinVal < 3) {
                        openShop();
                        return;
                    } else {
                        // The balance is read again under the same lock startSpin uses, so coins
                        // added by a running spin are not lost; for example, 10 becomes 7.
                        synchronized (PrefsUtil.class) {
                            coinVal = PrefsUtil.getIntOrCoin(this, "coin", 0) - 3;
                            PrefsUtil.putInt(LotteryActivity.this, "coin", coinVal);
                        }
                        coinText.setText(coinVal + "");
                        setCoinText(coinVal + "", coinText);
                        EventBus.getDefault().post(new PurchaseEvent(LotteryActivity.this.getClass().toString(), coinVal));

                    }
                }
                // Each spin adds 10 to the saved progress, for example 90 to 100; at 100 or more,
                // the result dialog's dismiss listener resets it and grants one more spin.
                pendingProgress = PrefsUtil.getIntOrCoin(this, "process", 0);
                pendingProgress += 10;
                progressView.setProgress(pendingProgress);
                PrefsUtil.putInt(this, "process", pendingProgress);
                startEffect(picker.pickWeight());


                break;


            case R.id.adButton:
                if (animating) {
                    return;
                }
                // -1 tells watchRewardAd to run a lottery spin once the ad is dismissed.
                watchRewardAd(-1);
                break;


            case R.id.infoButton:
                ClickableImageDialog d = new ClickableImageDialog(this);
                // The info dialog's clicks only play the click sound.
                d.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playSound(songEnabled, soundId);

                    }
                };
                d.show();
                break;


        }
    }

    /**
     * Starts the spin effect chain: glow and effect frame animations now, ShowPopupTask after 3 s,
     * PopupAnimationTask 3 s later, then ResultDialogTask after 1.2 s, about 7.2 s in all before
     * the result dialog, whose dismissal calls startSpin(amount). Each posted step is stored in
     * effectRunnable.
     */
    public final void startEffect(int amount) {
        animating = true;
        sparkView.setBackgroundResource(R.drawable.effect_glow);
        glowAnim = (AnimationDrawable) sparkView.getBackground();
        glowAnim.start();
        effectView.setBackgroundResource(R.drawable.effect_anim);
        effectAnim = (AnimationDrawable) effectView.getBackground();
        effectAnim.start();
        effectRunnable = new ShowPopupTask(this, amount);
        effectView.postDelayed(effectRunnable, 3000);


    }

    // Shows every digit of the text as its coin image.
    public final void setCoinText(CharSequence charSequence, TextView textView) {

        SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);

        String[] keys = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int[] resIds = {R.mipmap.get_coin0, R.mipmap.get_coin1, R.mipmap.get_coin2
                , R.mipmap.get_coin3, R.mipmap.get_coin4, R.mipmap.get_coin5, R.mipmap.get_coin6
                , R.mipmap.get_coin7, R.mipmap.get_coin8, R.mipmap.get_coin9};
        // Each occurrence of each digit gets the matching coin image; for example, "105" gets
        // get_coin1, get_coin0 and get_coin5 spans at indexes 0, 1 and 2, while any other
        // character stays plain text.
        for (int i = 0; i < 10; i++) {
            // compile the pattern
            Pattern p = Pattern.compile(keys[i]);
            // get a matcher object
            Matcher m = p.matcher(charSequence);
            while (m.find()) {
                builder.setSpan(new ImageSpan(this, resIds[i]), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Posting the update runs setText on the UI thread, which is what lets startSpin's timer
        // thread call this method.
        textView.post(new Runnable() {

            @Override
            public void run() {
                textView.setText(builder);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Matches the back button's handling: while rewardedInterstitialAd is held, the countdown
        // dialog is shown instead of leaving.
        if (rewardedInterstitialAd != null) {
            CountdownDialog cd = new CountdownDialog(LotteryActivity.this);
            cd.setOnClickListener(new LotteryClickListener(LotteryActivity.this));
            cd.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Popup shown during the effect chain; popupImage is public so the chain steps can fade and
     * animate it. Outside touches don't close it, it takes no focus, and its background is
     * transparent.
     */
    public class LoadingPopup extends PopupWindow {
        public ImageView popupImage;

        @SuppressLint("InflateParams")
        public LoadingPopup(Context context) {
            super(context);
            setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);

            setOutsideTouchable(false);
            setFocusable(false);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = LayoutInflater.from(context);
            // 引入窗口配置文件
            View view = inflater.inflate(R.layout.popup, null, false);
            popupImage = view.findViewById(R.id.popupImage);
            // 加载弹窗的布局
            setContentView(view);
        }

    }


    /**
     * Unregisters from EventBus, removes the pending chain step and stops both frame animations,
     * then releases billing only if the shop was opened.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (effectRunnable != null) {
            // Stops the pending step of the effect chain from running after the activity is gone.
            effectView.removeCallbacks(effectRunnable);
        }
        if (effectAnim != null) {
            effectAnim.stop();
        }
        if (glowAnim != null) {
            glowAnim.stop();
        }
        if (billingUtil != null) {
            billingUtil.onDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Events posted by this class are skipped; an event tagged "Lott"
     * runs startSpin with its count as the coins to add, and any other event's count is drawn as
     * the new balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {

        if (!LotteryActivity.this.getClass().toString().equals(event.text)) {
            if (event.text.equals("Lott")) {
                startSpin(event.count);
            } else {
                setCoinText(event.count + "", coinText);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back key is consumed here; finishing happens only in the AdCloseListener passed to
     * showAdThenRun.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAdThenRun(this,null,8888,2,2,new AdCloseListener(){
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new rewarded ad is requested on return only when none is held and adLoadState is not
        // 1.
        if (rewardedAd == null && adLoadState != 1) {
            updateAdStatus();
        }
    }

    /**
     * Grants 7 coins through startSpin, with the reward sound and a toast.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        startSpin(7);
        MediaPlayer player = MediaPlayer.create(this.getApplicationContext(),
                R.raw.coin_reward_sound);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        Toast.makeText(this, "Reward " + 7 + " coins", Toast.LENGTH_LONG).show();
    }


    /**
     * Requests a rewarded ad with the u_spin unit only while AdConfig.interstitialEnabled is set.
     */
    public final void updateAdStatus(){
        if (AdConfig.interstitialEnabled){
            loadRewardedAd(getString(R.string.u_spin));

        }

    }

    // A negative amount starts a lottery spin after the ad, otherwise that many coins are granted.
    public final void watchRewardAd(int coinAmount) {
        rewardAmount = coinAmount;
        // With no ad held, another load is requested and the user is told no ad is available; no
        // reward is given.
        if (rewardedAd == null) {
            if (rewardedAd == null && adLoadState != 1) {
                updateAdStatus();
            }
            Toast.makeText(this.getApplicationContext(),
                    this.getString(R.string.sorry_no_ads_f_now), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (rewardedAd != null) {
                if (AdConfig.isAdsEnabled(this)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("OP_ACT", "" + this.getLocalClassName());
                    // The tracking name tells the free-ad button (negative amount) apart from the
                    // shop's free offer.
                    params.put("OP_NAME", "" + ((rewardAmount < 0) ? "BtnFreeAD" : "ShopFree3"));
                    params.put("OP_DETAIL", "coins:" + rewardAmount);
                    params.put("ADS_TYPE", "Rewarded");
                    adStatsTracker.updateParams(params);
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AdTracker tracker = adStatsTracker;
                            if (tracker != null) {
                                tracker.onAdClosed();
                            }
                            updateAdStatus();
                            // The reward is granted only after dismissal and only if the
                            // earned-reward callback set rewardPending; a negative amount runs the
                            // effect chain with a new weighted pick, any other amount goes to
                            // startSpin.
                            if (rewardPending) {
                                int amount = rewardAmount;
                                if (amount < 0) {
                                    startEffect(picker.pickWeight());
                                } else {
                                    startSpin(amount);
                                }
                            }
                            rewardPending = false;
                            rewardedAd = null;
                            updateAdStatus();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            AdTracker tracker = adStatsTracker;
                            if (tracker != null) {
                                tracker.onAdOpened();
                                adStatsTracker.recordRewardedStartedTime();
                            }
                            // Clearing the flag when the ad opens keeps a flag left over from an
                            // earlier ad from granting a reward.
                            rewardPending = false;
                        }
                    });
                    rewardedAd.show(this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            AdTracker tracker = adStatsTracker;
                            if (tracker != null) {
                                tracker.recordRewardedCompletedTime();
                                adStatsTracker.recordRewardedGetTime();
                            }

                            // Progress ends as the saved "process" value plus 10, shown and
                            // stored; for example, a saved 40 becomes 50.
                            int tempProgress = progressView.getProgress();
                            pendingProgress = tempProgress + 10;
                            if (pendingProgress > 100) {
                                pendingProgress = 0;
                            }
                            progressView.setProgress(pendingProgress);
                            pendingProgress = PrefsUtil.getIntOrCoin(LotteryActivity.this, "process", 0);
                            pendingProgress = pendingProgress + 10;
                            progressView.setProgress(pendingProgress);
                            PrefsUtil.putInt(LotteryActivity.this, "process", pendingProgress);
                            rewardPending = true;
                        }
                    });
                } else {
                    Toast.makeText(this.getApplicationContext(),
                            this.getString(R.string.sorry_no_ads_f_now), Toast.LENGTH_LONG)
                            .show();
                }
            }

        }
    }

    public final void openShop(){
        // Billing is built once, on the first shop visit, and reused; its listener is tagged
        // "Lott" and is given the same billingUtil.
        if (billingUtil == null) {
            billingListener = new BillingListener("Lott");
            billingUtil = GoogleBillingUtil.getInstance()
                    .addOnGoogleBillingListener(this, billingListener)
                    .build(this);
            billingListener.billingUtil = billingUtil;
        }
        TaggedOptionsDialog dialog = new TaggedOptionsDialog(LotteryActivity.this);
        // The ad option is disabled when no rewarded ad is loaded.
        dialog.disableOption = (rewardedAd == null);
        dialog.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(songEnabled, soundId);
                switch (v.getId()) {
                    case R.id.googlePlayProduct1:
                    case R.id.googlePlayProduct2:
                    case R.id.googlePlayProduct3:
                    case R.id.googlePlayProduct4:
                    case R.id.googlePlayProduct5:
                    case R.id.googlePlayProduct6:
                        // Each product button's tag holds its position, which selects the SKU to
                        // buy.
                        int position = (int) v.getTag();
                        billingUtil.purchaseInApp(LotteryActivity.this, billingUtil.getInAppSkuByPosition(position));
                        break;


                    case R.id.btn_ad_for_free:
                        // The shop's ad offer grants 3 coins after the ad is dismissed.
                        watchRewardAd(3);
                        break;
                }
            }
        };
        dialog.show();
    }

}
