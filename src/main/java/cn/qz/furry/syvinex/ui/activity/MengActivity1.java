/*
 * Runs a dress-up editor screen: the user picks items and colours from tabbed grids, and each pick
 * is drawn as a layer on a canvas view and recorded as a SceneNode in the shared drawSteps list.
 * onCreate loads the tab config and builds the tab strip, but the pager adapter is attached only
 * in onResume, which then calls handleIntent to reset, randomise or load a saved drawing. Every
 * change in onItemClick first pushes a deep copy of drawSteps onto undoStack, and undo/redo swap
 * such snapshots and rebuild the canvas through restoreSteps. Coins live in preferences and are
 * earned through rewarded ads, a 15-minute gift cooldown or a purchase, and the EventBus keeps
 * sound flags, coin text and timers in step with other subscribed screens. Unlocked items are
 * stored with LitePal and passed to the page adapter.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.bean.UnLock1DataSupport;
import cn.qz.furry.syvinex.gson.ConfigTabFromData;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import cn.qz.furry.syvinex.ui.adapter.ViewPageAdapter;
import cn.qz.furry.syvinex.ui.fragment.ImageViewFragment;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangView;
import cn.qz.furry.syvinex.ui.view.faceview.FaceDateView;

import com.plattysoft.leonids.ParticleSystem;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import app.syvinex.ui.click.AdImageHelper;
import app.syvinex.ui.click.ColorChangeListener;
import app.syvinex.ui.click.ConfirmClickListener;
import app.syvinex.ui.click.DailyLoginClickListener;
import app.syvinex.ui.click.FullScreenAdCallback;
import app.syvinex.ui.click.ItemSelectListener;
import app.syvinex.ui.click.ListOpenClickListener;
import app.syvinex.ui.click.MengMenuClickListener;
import app.syvinex.ui.click.PhotoSaveClickListener;
import app.syvinex.ui.click.PurchaseClickListener;
import app.syvinex.ui.click.RewardEarnedListener2;
import app.dialog.BackgroundDialog;
import app.dialog.BackgroundPickDialog;
import app.dialog.BitmapDialog2;
import app.dialog.ColorPickerDialog;
import app.dialog.ConditionalDismissDialog;
import app.dialog.RatingDialog;
import app.dialog.ScoreDialog;
import app.dialog.SelectionDialog;
import app.dialog.SettingsDialog;
import app.dialog.TaggedOptionsDialog;
import app.event.CloseEvent;
import app.event.MessageEvent;
import app.event.PurchaseEvent;
import app.event.RefreshEvent;
import app.event.ToggleEvent;
import app.event.VisibilityEvent;
import app.model.ImageInfo;
import app.model.PageConfig;
import app.model.SceneNode;
import app.ads.internal.PermissionHelper;
import app.ui.BillingListener;
import app.ui.ScrollGestureListener;
import app.image.DeviceInfo;
import app.image.DisplayUtil;
import app.image.ImageHelper;
import app.image.PersistentProperties;
import app.image.PrefsUtil;
import app.image.RectMapLoader;
import app.ads.AdConfig;

import common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Acts as its own page-change listener for the pager, item-click listener for the grids, click
 * listener for the toolbar and tab icons, and touch listener for the canvas, so most UI callbacks
 * meet in this one class.
 */
public class MengActivity1 extends BaseActivity implements ViewPager.OnPageChangeListener, RecycleAdapter.OnItemClickListener, View.OnClickListener, View.OnTouchListener{
    /**
     * One SceneNode per placed layer, in placement order. The list is static, so it outlives a
     * single instance until onDestroy clears it. It is the list that is serialized on save and
     * stop, copied for undo, and passed to the page adapter to mark selections.
     */
    public static ArrayList<SceneNode> drawSteps = new ArrayList<SceneNode>();
    /**
     * When null or empty in onCreate, the style toggle button is hidden. In unlockSelectedNode,
     * only entries with exactly two strings are used, as a pair of path prefixes that unlock
     * together.
     */
    public static List<List<String>> unlockPairs = null;
    public AnimationDrawable clickAnimation;
    public HorizontalScrollView tabScroll;
    public MediaPlayer bgMusic;
    public int soundClick;
    public int soundToggle;
    public int soundDelete;
    public int soundReset;
    public int soundCoin;
    public TextView coinText;
    public ImageView styleToggle,adButton,redoButton,undoButton;
    public ImageView colorModeButton,timerButton,rewardButton;
    public LinearLayout tabContainer;
    public LinearLayout colorContainer;
    public ImageView[] tabIcons;
    public ImageView canvasImage;
    public ImageView deleteHint;
    public Chronometer countdownTimer;
    public GoogleBillingUtil billing;
    public BillingListener billingListener;
    /**
     * A value of 1 makes showRewardAd report the stats name as a sign-in doubling; any other value
     * uses the gift, unlock or shop names.
     */
    public int rewardSource = 0;
    public LinearLayout contentLayout;
    public ViewPageAdapter pageAdapter;
    public AnimationDrawable timerAnimation;
    public AdImageHelper loader;
    public ViewPager tabPager;
    public FaceChangView faceView;
    /**
     * Filled by loadTabConfig in onCreate with the default item of each tab; resetBtn replays
     * these entries to build the starting drawing.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> tabDefs = new ArrayList<ConfigTabFromData.ItemsBean.DefBean>();;
    /**
     * One PageConfig per tab. Its index is both the pager position and the index into tabIcons,
     * and it is written out in onSaveInstanceState under the key "layer".
     */
    public ArrayList<PageConfig> layerTabs = new ArrayList<PageConfig>();
    /**
     * skipScroll is set by a tab-icon click so that the next onPageSelected does not scroll the
     * tab strip, because the tapped icon is already in view.
     */
    public Boolean skipScroll = false, bgSongOn = false, clickSongOn = false, moveEnabled = false;
    /**
     * Trash-icon bounds and their on-window location, both created on the first focus change and
     * recomputed on every focus change; onTouch tests raw touch coordinates against this
     * rectangle.
     */
    public RectF deleteArea = null;
    public int[] deleteLocation = null;
    /**
     * Also set by loadSavedDraw to the key it loaded. onRestoreInstanceState saves and puts back
     * this value around its own "temp" reload.
     */
    public  String saveKey= null;//记录本地保存的文件路径
    public Boolean fromMain=false;
    public RecyclerView colorList;
    public RecycleAdapter colorAdapter;
    public ImageView[] colorIcons;
    /**
     * lastPage is the tab whose icon currently shows the highlighted "_p" image; onPageSelected
     * restores its plain icon before highlighting the new one. colorIndex is reset to 0 each time
     * the colour panel opens.
     */
    public int lastPage = 0,colorIndex=0;
    /**
     * These scene positions are what the colour grid recolours: onItemClick copies them into the
     * target list for applyColor, and collectSelectedColors looks up the current colour of these
     * scenes.
     */
    public List<Integer> tabSenceIds = new ArrayList<>();//选中的Tab对应的SenceIds
    public int colorColumns = 5;
    public RecyclerView.LayoutManager colorLayoutManager;
    public Random rng = new Random();
    public int currentPage = 0;
    public ObjectAnimator arrowAnimator = null;

    /**
     * Parallel to tabIds: nodeGroups.get(i) holds the items of the tab whose id is tabIds.get(i).
     * randomBtn depends on the two lists having the same length and order.
     */
    public ArrayList<ArrayList<DataNode>> nodeGroups = new ArrayList<>();  // 每个分组的数据
    public ArrayList<Integer> tabIds = new ArrayList<>();
    public DataNode selectedNode = null;//当前选中数据
    public Boolean inDeleteArea = false;
    /**
     * Each entry is a full deep copy of drawSteps taken before a change; the last entry is the
     * most recent. undoBtn pops from here and pushes the current state onto redoStack, and redoBtn
     * does the reverse.
     */
    public ArrayList<ArrayList<SceneNode>> undoStack = new ArrayList<ArrayList<SceneNode>>();
    public ArrayList<ArrayList<SceneNode>> redoStack = new ArrayList<ArrayList<SceneNode>>();
    public boolean restoring = false;
    /**
     * Remembers the grid position of the item shown in the unlock dialog, so unlockSelectedNode
     * can apply the item at that position once it is paid for.
     */
    public int pendingItemPos = 0;
    public int animFrame = 0;
    public List<Integer> selectedColors=null;//当前选中的颜色
    public boolean rewardedForCoins = false;//是否为金币观看奖励广告
    public boolean skipClick =false;//是否手动点
    /**
     * Besides the coin amount, this value picks the stats name in showRewardAd: 10 is the gift, 0
     * is an item unlock, and any other value is reported under the shop name.
     */
    public int  rewardCoins=0;//奖励金币数
    public boolean adForUnlock = false;//广告是否为解锁
    public boolean rewardEarned = false;//是否已获得奖励
    /**
     * Order matters here: the EventBus registration and sound loading come first, then the layout,
     * the tab strip and the page adapter. The adapter is only created here and is attached to the
     * pager later, in onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        actName = getLocalClassName();
        soundClick = soundPool.load(this, R.raw.click_poco, 1);
        soundToggle = soundPool.load(this, R.raw.style_toggle, 1);
        soundDelete = soundPool.load(this, R.raw.delete_poco, 1);
        soundReset = soundPool.load(this, R.raw.move_steam, 1);
        soundCoin = soundPool.load(this, R.raw.win_lottery, 1);
        // All three flags default to true. The settings dialog in onClick writes them back under
        // the same keys "bgIsSong", "clickIsSong" and "movePart".
        bgSongOn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("bgIsSong", true);
        clickSongOn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);
        moveEnabled = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("movePart", true);
        (bgMusic = MediaPlayer.create(this, R.raw.handpan)).setLooping(true);
        loader = new AdImageHelper(this);
        System.currentTimeMillis();
        setContentView(R.layout.meng1);
        String coins = "" + PrefsUtil.getIntOrCoin(this, "coin", 0);
        View coinView = findViewById(R.id.coinText);
        if (coinView instanceof TextView) {
            ((TextView) coinView).setText(coins);
        }
        // The cast runs even if the view is not a TextView; the instanceof check above only guards
        // setting the text.
        coinText = (TextView) coinView;
        contentLayout = (LinearLayout) findViewById(R.id.dress_up);
        canvasImage = (ImageView) findViewById(R.id.faceView);
        Boolean clickable = Boolean.TRUE;
        adButton = (ImageView) findClickableView(R.id.doublePriceButton, clickable);
        countdownTimer = (Chronometer) findViewById(R.id.timerChronometer);
        findClickableView(R.id.reset_button, clickable);
        redoButton = (ImageView) findClickableView(R.id.redo_button, clickable);
        undoButton = (ImageView) findClickableView(R.id.undo_button, clickable);
        colorModeButton = (ImageView) findClickableView(R.id.btn_color_mode, clickable);
        findClickableView(R.id.btn_lottery, clickable);
        findClickableView(R.id.btn_save, clickable);
        findClickableView(R.id.random_button, clickable);
        rewardButton = (ImageView) findClickableView(R.id.more_shop_btn, clickable);
        findClickableView(R.id.btn_back, clickable);
        styleToggle = (ImageView) findClickableView(R.id.btn_toggle_style, clickable);
        // The style icon shows the global toggle state: "stylechange_s" when toggled and
        // "stylechange_b" otherwise. styleToggle() keeps the same mapping.
        boolean toggled = BaseApplication.instance.isToggleStyle();
        styleToggle.setBackgroundResource(toggled ? R.drawable.stylechange_s : R.drawable.stylechange_b);
        // The tag tracks the slide state used in onPageSelected. Tag 1 means the next page with a
        // nextBUrl animates the button from 80 dp down up to its place and sets the tag to 0. Tag
        // 0 means a page without one slides it back down and sets the tag to 1.
        styleToggle.setTag(1);
        canvasImage.setBackgroundColor(getResources().getColor(R.color.canvas_bg));
        canvasImage.setScaleType(ImageView.ScaleType.FIT_XY);
        canvasImage.setOnTouchListener(this);
        (faceView = new FaceChangView(getApplicationContext(), DeviceInfo.getScreenWidth())).setMoveView(moveEnabled);
        // faceView draws into canvasImage, and canvasImage's touch events come back to onTouch,
        // which forwards them to faceView.
        faceView.setShowView(canvasImage);
        tabPager = (ViewPager) findViewById(R.id.view_page);
        tabScroll = (HorizontalScrollView) findViewById(R.id.tabLayoutScroll);
        tabContainer = (LinearLayout) findViewById(R.id.dress_up_tab2);
        colorContainer = (LinearLayout) findViewById(R.id.dress_up_tab3);
        deleteHint = (ImageView) findViewById(R.id.trashIcon);
        new GestureDetector(this, new ScrollGestureListener(tabScroll));
        // The gift button and the countdown button are the same view, so updateTimerButton swaps
        // this button's background between the countdown image and the animated ad image.
        timerButton = adButton;
        // 当天未签到时弹出每日登录对话框
        String dateKey = ImageHelper.getDateAfterDays(0);
        // The preference key for today's date is read as "already signed in". While it is absent
        // or false, the daily login dialog shows with the stored login day count.
        if (!getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean(dateKey, false)) {
            int loginDay = PrefsUtil.getIntOrCoin(this, "loginDay", 0);
            RatingDialog loginDialog = new RatingDialog(this, loginDay);
            loginDialog.clickListener = new DailyLoginClickListener(this, loginDay);
            loginDialog.show();
        }
        loader.setTextWithImages("" + PrefsUtil.getIntOrCoin(this, "coin", 0), coinText);
        System.currentTimeMillis();
        // loadTabConfig returns the tab list and also fills tabDefs, nodeGroups and tabIds in
        // place; later reset and random actions read those three collections.
        layerTabs = loader.loadTabConfig("config1.json", tabDefs, nodeGroups, tabIds, Boolean.FALSE);
        // Checked after loadTabConfig, so the pairs are read once the tab config has been loaded.
        if (unlockPairs == null || unlockPairs.size() < 1) {
            styleToggle.setVisibility(View.GONE);
        }
        System.currentTimeMillis();
        tabIcons = new ImageView[layerTabs.size()];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < layerTabs.size(); i++) {
            View itemView = inflater.inflate(R.layout.fg_detail_tab, null);
            itemView.setBackgroundColor(ImageHelper.getColorCompat(this, R.color.main_unselect));
            ImageView tabIcon = (ImageView) itemView.findViewById(R.id.icon_tab);
            // Tab icons get view ids 3000 + index. onClick treats any id below 4000 as a tab icon,
            // and onPageSelected finds the icon again with findViewById(position + 3000). Example:
            // the icon of tab 2 has id 3002.
            tabIcon.setId(i + 3000);
            tabIcon.setTag(R.id.ib_ratio, i);
            // faceView is told which tab index holds the "clothes" layers; if no tab has that
            // title, it is never set from here.
            if ("clothes".equals(layerTabs.get(i).getTitle())) {
                faceView.setClothesTab(i);
            }
            tabIcons[i] = tabIcon;
            tabIcon.setOnClickListener(this);
            String log = layerTabs.get(i).getLog();
            // Tab 0 starts out highlighted with its "_p.png" image, which matches the initial
            // lastPage of 0 that onPageSelected un-highlights later.
            if (i == 0) {
                log = layerTabs.get(0).getLog().replace(".png", "_p.png");
            }
            ImageHelper.loadImage(log, tabIcon);
            tabContainer.addView(itemView);
        }
        System.currentTimeMillis();
        ArrayList<String> unlockedNames = new ArrayList<>();
        // Rows come newest first. The names are the item log paths stored by recordUnlock, which
        // the adapter uses to show those items as unlocked.
        List<UnLock1DataSupport> unlocked = LitePal.order("unLockTime desc").find(UnLock1DataSupport.class);
        for (int i = 0; i < unlocked.size(); i++) {
            unlockedNames.add(unlocked.get(i).getName());
            unlocked.get(i).getId();
        }
        System.currentTimeMillis();
        (pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layerTabs)).setListUnLock(unlockedNames);
        // This instance receives page changes; the adapter itself is attached in onResume.
        tabPager.addOnPageChangeListener(this);
        System.currentTimeMillis();
        System.currentTimeMillis();
        layerTabs.size();
        if (AdConfig.adsEnabled) {
            loadBannerAd(this, R.id.adView, getLocalClassName(), "OP_NAME");
        }
        showAdTip();
        // The ad request counter is reset to 0 each time this screen is created.
        AdConfig.adRequestCount = 0;
        updateTimerButton();
    }
    /**
     * CloseEvent is posted while this instance is still registered, so other subscribed screens
     * finish, and this one receives it too, while it is already finishing. drawSteps is static and
     * is emptied here so a later instance starts clean.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new CloseEvent());
        EventBus.getDefault().unregister(this);
        drawSteps.clear();
        bgMusic.release();
        soundPool.release();
        canvasImage.setImageBitmap(null);
        faceView.clear();
        if (billing != null) {
            billing.onDestroy(this);
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Every click plays a sound first: the toggle sound for the style button and the click sound
     * for everything else, and only if click sounds are enabled.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        playSound(clickSongOn, (id == R.id.btn_toggle_style) ? soundToggle : soundClick);
        // Only tab icons have ids this small, because ids generated from resources are far larger.
        // id % 1000 recovers the tab index, e.g. 3004 gives page 4, which holds while there are
        // fewer than 1000 tabs. Tab ids then reach the default branch of the switch below.
        if (id < 4000) {
            int index = (id % 1000);
            skipScroll = true;
            tabPager.setCurrentItem(index);
            // Choosing a tab while the colour panel is open also closes the panel and shows the
            // tab strip again, as onBackPressed does.
            if(colorList!=null&&colorList.getVisibility()==View.VISIBLE) {
         colorList.setVisibility(View.GONE);
        colorContainer.setVisibility(View.GONE);
        tabContainer.setVisibility(View.VISIBLE);
     colorModeButton.setImageResource(R.drawable.bp_colorpen);

            }
        }
        switch (id) {
            // The reset is confirmed through a dialog. Its right button schedules resetBtn 330 ms
            // later on canvasImage's queue and plays the reset sound then, while dismissing the
            // dialog plays the normal click sound.
            case R.id.reset_button:

                SelectionDialog selectionDialog = new SelectionDialog(this);
                selectionDialog.backgroundRes = R.drawable.ins_dialog_bg_empty;
                selectionDialog.setCanceledOnTouchOutside(false);
                selectionDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View viewi) {
                        int viewId = viewi.getId();
                        if (viewId == R.id.btn_right) {
                            canvasImage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetBtn(null);
                                    playSound(clickSongOn, soundReset);//重置背景音
                                }
                            }, 330);
                        }
                    }
                };
                selectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        playSound(clickSongOn, soundClick);
                    }
                });
                selectionDialog.show();
                 break;
            case R.id.btn_save:
                // Request code 1 asks for storage write access. Only when it is granted does the
                // save menu open; a denial leaves the screen unchanged.
                PermissionHelper.requestPermissions(this, 1, new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        BackgroundDialog saveDialog = new BackgroundDialog(MengActivity1.this);
                        saveDialog.backgroundRes = R.drawable.p_save;
                        saveDialog.clickListener = new MengMenuClickListener(MengActivity1.this);
                        saveDialog.show();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                 break;
            case R.id.btn_back:
                // The settings dialog flips one preference per button. Music and click-sound
                // changes are also posted on the EventBus so every registered screen, this one
                // included, updates its flag. Exit finishes the activity.
                SettingsDialog settingsDialog = new SettingsDialog(this);
                settingsDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View viewi) {
                        playSound(clickSongOn, soundClick);
                        if (viewi.getId() == R.id.bt_left) {

                        } else if (viewi.getId() == R.id.bt_bg) {
                            // The flag is flipped before posting, so ToggleEvent carries the new
                            // value and onEvent(ToggleEvent) here stores the same value again.
                            bgSongOn=!bgSongOn;
                            EventBus.getDefault().post(new ToggleEvent(bgSongOn));
                            PrefsUtil.putBoolean(getApplicationContext(), "bgIsSong", bgSongOn);
                            ((ImageView) viewi).setImageResource(bgSongOn?R.drawable.setting_bg_on:R.drawable.setting_bg_off);
                            if(bgMusic!=null) {
                                if (bgSongOn) {
                                    if(bgMusic.isPlaying())return;
                                    bgMusic.start();
                                } else {
                                    if(!bgMusic.isPlaying())return;
                                    bgMusic.pause();
                                }
                            }
                        } else if (viewi.getId() == R.id.bt_click) {

                            clickSongOn=!clickSongOn;
                            EventBus.getDefault().post(new VisibilityEvent(clickSongOn));
                            PrefsUtil.putBoolean(getApplicationContext(), "clickIsSong", clickSongOn);
                            ((ImageView) viewi).setImageResource(clickSongOn?R.drawable.setting_click_on:R.drawable.setting_click_off);
                        }else if (viewi.getId() == R.id.bt_move_part) {
                            // moveEnabled is both passed to faceView, which decides whether placed
                            // parts can be dragged, and saved under "movePart" for the next
                            // onCreate.
                            moveEnabled =!moveEnabled;
                            faceView.setMoveView(moveEnabled);
                            PrefsUtil.putBoolean(getApplicationContext(), "movePart", moveEnabled);
                            ((ImageView) viewi).setImageResource(moveEnabled?R.drawable.plus_on:R.drawable.plus_off);
                        } else if (viewi.getId() == R.id.bt_exit_game) {
                            finish();
                        }


                    }
                };
                settingsDialog.show();
                break;
            case R.id.doublePriceButton: {
                // 距上次领取未满15分钟时不弹出
                long interval = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0);
                System.currentTimeMillis();
                PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0);
                // The cooldown is 15 × 60 × 1000 = 900000 ms. Example: a claim 10 minutes ago
                // gives 600000, which is below it, so nothing opens. A negative interval, from a
                // stored time later than now, does not block.
                if (interval < 60 * 15 * 1000 && interval >= 0) {
                    break;
                }
                final ConditionalDismissDialog giftDialog = new ConditionalDismissDialog(this);
                giftDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View viewi) {
                        playSound(clickSongOn, soundClick);
                        switch (viewi.getId()) {
                            case R.id.btn_left:
                                // Both the ad path and the timer path store the claim time before
                                // handing out the reward, then call updateTimerButton so the
                                // countdown starts at once.
                                if (AdConfig.isAdsEnabled(getApplicationContext()) && rewardedAd != null) {
                                    giftDialog.dismiss();
                                    PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    updateTimerButton();
                                    // rewardedForCoins marks this ad as a coin reward, and
                                    // showRewardAd is given 10 coins, which it reports as the gift
                                    // doubling.
                                    rewardedForCoins = true;
                                    showRewardAd(MengActivity1.this, 10);
                                    EventBus.getDefault().post(new MessageEvent(MengActivity1.this.getClass().toString()));
                                    break;
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.ad_not_ready), Toast.LENGTH_LONG).show();
                                break;
                            case R.id.btn_right:
                                giftDialog.dismiss();
                                PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                updateTimerButton();
                                // Without an ad, the gift is 5 coins added one at a time by
                                // startCoinRewardTimer over about one second.
                                startCoinRewardTimer(5);
                                // The event carries this class's name, so this instance's
                                // onEvent(MessageEvent) ignores it while other subscribed screens
                                // refresh their countdowns.
                                EventBus.getDefault().post(new MessageEvent(MengActivity1.this.getClass().toString()));
                                break;
                            default:
                                break;
                        }
                    }
                };
                giftDialog.show();
                break;
            }
            case R.id.more_shop_btn:
                         showShopDialog();
                break;
            case R.id.random_button:
                  randomBtn(view);
                break;
            case R.id.undo_button:
                     undoBtn(view);
                break;
            case R.id.redo_button:
                redoBtn(view);
                break;
            case R.id.btn_color_mode:
                toggleColorMode(view);
                break;
            case R.id.btn_toggle_style:
                styleToggle();
                break;
            case R.id.btn_lottery:
                launchActivity(this, LotteryActivity.class);
                break;
             default:
                break;
        }
        }
    /**
     * A positive applyMode (save first) picks the free layout and artwork; zero or less picks the
     * other pair.
     */
    public static void showConfirmDialog(MengActivity1 activity,int applyMode) {
        BackgroundPickDialog confirmDialog = new BackgroundPickDialog(activity);
        confirmDialog.layoutBackgroundRes = applyMode > 0 ? R.drawable.dialog_save_free : R.drawable.dialog_save_ps;
        confirmDialog.imageBackgroundRes = applyMode > 0 ? R.drawable.rank1_li : R.drawable.start_diabg;
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnClickListener(new PhotoSaveClickListener(activity, applyMode));
        confirmDialog.show();
    }
    /**
     * showRewardAd stores the coin amount on the activity before any check, so the reward and
     * callback listeners can read rewardCoins later. With no loaded ad it shows a toast and starts
     * loading again, unless adLoadState is 1. With an ad it shows it only when ads are enabled,
     * after recording stats.
     */
    public static void showRewardAd(MengActivity1 activity,int coins) {

        activity.rewardCoins=coins;
        if (activity.rewardedAd == null) {

            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ad_not_ready), Toast.LENGTH_LONG).show();

            if (activity.rewardedAd == null && activity.adLoadState != 1) {
                activity.showAdTip();
            }
        } else if(AdConfig.isAdsEnabled(activity)){
            HashMap<String, String> stats = new HashMap<String, String>();
            stats.put("OP_ACT", activity.getLocalClassName() + "");
            String str;
            // Stats name example: with rewardSource 1 and rewardCoins 20, the name is
            // "BtnSign10X2". Otherwise 10 gives "BtnGiftX2", 0 gives "M1UnlockedItem", and any
            // other amount, such as the shop's 3, gives "ShopFree3".
            if(activity.rewardSource==1) {
                str = "BtnSign" + activity.rewardCoins / 2 + "X2";
            }else {
                str = activity.rewardCoins == 10 ? "BtnGiftX2" : activity.rewardCoins == 0 ? "M1UnlockedItem" : "ShopFree3";
            }
            stats.put("OP_NAME",""+ str);
            // For an unlock ad (0 coins), the detail names the item through adUnitName, which
            // onItemClick sets to the chosen node's log path; coin ads report the amount instead.
            if(activity.rewardCoins==0){
                stats.put("OP_DETAIL",  "Item:"+activity.adUnitName);
            }else {
                stats.put("OP_DETAIL",  "coins:"+activity.rewardCoins);
            }
            stats.put("ADS_TYPE", "Rewarded");
            activity.adStatsTracker.updateParams(stats);
            // Both callbacks receive this activity; what happens after the ad closes or pays out
            // is handled inside those listener classes.
            activity.rewardedAd.setFullScreenContentCallback(new FullScreenAdCallback(activity));
            activity.rewardedAd.show(activity, new RewardEarnedListener2(activity));
        }else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ad_not_ready), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The rewarded ad is only requested when AdConfig.interstitialEnabled is true; the string
     * passed in is the preparing message.
     */
    public final void showAdTip() {
        if (AdConfig.interstitialEnabled) {
            loadRewardedAd(getString(R.string.ad_video_prepare));
        }
    }
    /**
     * 保存所有绘制步骤，并保存作品图片
     */
    public  void saveWork(String name) {
        // getMoveInfo runs first so the saved steps carry the layers' current dragged positions;
        // the name is used as the storage key that loadSavedDraw reads later.
        try {
        faceView.getMoveInfo(drawSteps);
            PersistentProperties.getInstance(getApplicationContext()).write(name, drawSteps);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The PNG is written even if writing the steps failed, because the exception is caught
        // above.
        ImageHelper.saveBitmapAsPng(faceView.getBitmap(), name);
        // Copying to the gallery runs on its own thread, after the PNG above has been written on
        // the calling thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loader.saveImageToGallery(name);
            }
        });
        thread.start();
    }
    /**
     * The stored time gives the newest-first order that onCreate reads back. The adapter is
     * updated at once, so the current grids show the item as unlocked without reloading.
     */
    public final void recordUnlock(String path) {
        UnLock1DataSupport u = new UnLock1DataSupport();
        u.setName(path);
        u.setUnLockTime(System.currentTimeMillis());
        u.save();
        pageAdapter.addUnLock(path);
    }
    /**
     * Uses the time faceView reports for the last click on its draw list, whereas loadSavedDraw
     * and restoreSteps pass each step's own stored time to applyColorTo.
     */
    public void applyColor(List<Integer> colorTo, List<List<Integer>> colorTos, String Filename, List<Integer> sences, int sencePos, int orderTabPos) {
    applyColorTo(colorTo,colorTos,Filename,sences,sencePos,orderTabPos,faceView.getClickOnDrawListPosTime());
    }
    /**
     * Colours are only applied when faceView reports it holds the given scenes; otherwise a toast
     * asks the user to place an item first. A null colorTo, as sent by the clear entry and by a
     * double tap, goes through the same path.
     */
    public void applyColorTo(List<Integer> colorTo, List<List<Integer>> colorTos, String Filename, List<Integer> sences, int sencePos,  int orderTabPos,long clickTime) {
        if(faceView.containsSences(sences)) {
            faceView.setColors(colorTo, colorTos, Filename, sences, sencePos,orderTabPos,clickTime);
            // Every step whose scene is in the list takes the new colour data, so undo snapshots,
            // saves and restores reproduce the recolouring.
            for (int i = 0; i < drawSteps.size(); i++) {
                    if(sences.contains(drawSteps.get(i).getSencePos())){
                        drawSteps.get(i).setColorTo(colorTo);
                        drawSteps.get(i).setColorTos(colorTos);
                        drawSteps.get(i).setSences(sences);
                        drawSteps.get(i).setColorFile(Filename);
                    }
            }
        }else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.color_request),Toast.LENGTH_SHORT).show();
         }
    }
    /**
     * The billing helper is built once, on first opening, and reused. Its listener is created with
     * the text "meng1", which onEvent(PurchaseEvent) checks for to start the coin timer after a
     * purchase.
     */
    public final void showShopDialog() {
        if(billing==null){
            billingListener=new BillingListener("meng1");
            billing = GoogleBillingUtil.getInstance()
                    .addOnGoogleBillingListener(this,billingListener)
                    .build(this);
            billingListener.billingUtil=billing;
        }
        TaggedOptionsDialog shopDialog = new TaggedOptionsDialog(this);
        // 设置是否禁用选项
        shopDialog.disableOption = rewardedAd == null || !AdConfig.isAdsEnabled(this);
        shopDialog.clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound(clickSongOn, MengActivity1.this.soundClick);
                switch (view.getId()) {
                    // The six product buttons share one branch: each button's Integer tag is its
                    // position, which is turned into the in-app product to buy.
                    case R.id.googlePlayProduct1:
                    case R.id.googlePlayProduct2:
                    case R.id.googlePlayProduct3:
                    case R.id.googlePlayProduct4:
                    case R.id.googlePlayProduct5:
                    case R.id.googlePlayProduct6:
                        // 购买逻辑
                        billing.purchaseInApp(MengActivity1.this, billing.getInAppSkuByPosition((Integer) view.getTag()));
                        break;
                    // The free option is a rewarded ad worth 3 coins, which showRewardAd reports
                    // as "ShopFree3". The option is disabled when no ad is loaded or ads are off.
                    case R.id.btn_ad_for_free:
                        // 广告逻辑
                        showRewardAd(MengActivity1.this,3);
                        break;
                }
            }
        };
        shopDialog.show();
    }
/**
 * styleToggle() flips the global style flag, stores it under "toggle_style", rebuilds the pager
 * fragments, re-marks the current selections and rebuilds the item lists of tabs that have a
 * second style. A 1.2 second frame animation then plays. The returned view is not used by the
 * caller in onClick.
 */
private ImageView styleToggle() {
    // 切换风格
    boolean isStyle = !BaseApplication.instance.isToggleStyle();
    PrefsUtil.putBoolean(BaseApplication.instance.getApplicationContext(), "toggle_style", isStyle);
    styleToggle.setBackgroundResource(isStyle ? R.drawable.stylechange_s : R.drawable.stylechange_b);
    pageAdapter.toggleFragments(MengActivity1.this);
    pageAdapter.setSelecteds(drawSteps);
    AdImageHelper adImageHelper = loader;
    ArrayList<PageConfig> layerTabsTemp = layerTabs;
    ArrayList<ArrayList<DataNode>> list = nodeGroups;
    list.size();
    // Only tabs with a nextBUrl have a second style, so only their item groups are rebuilt.
    for (int i1 = 0; i1 < layerTabsTemp.size(); i1++) {
        PageConfig pageConfig = layerTabsTemp.get(i1);
        if (!TextUtils.isEmpty(pageConfig.getNextBUrl())) {
            for (int j = 0; j < list.size(); j++) {
                // A group is matched to its tab by the tips value of its first node, so each group
                // checked must be non-empty. Its contents are replaced in place because other
                // parts of this class hold nodeGroups.
                if (pageConfig.getTips() == (list.get(j).get(0).getTips())) {
                    list.get(j).clear();
                    list.get(j).addAll(adImageHelper.buildNodeList(pageConfig));
                    break;
                }
            }
        }
    }
    list.size();
    // The animated view is shown, started, and then hidden and stopped 1200 ms later from its own
    // message queue.
    final ImageView ivRenjiegqi = findViewById(R.id.iv_renjiegqi);
    AnimationDrawable animationDrawable = (AnimationDrawable) ivRenjiegqi.getBackground();
    ivRenjiegqi.setVisibility(View.VISIBLE);
    animationDrawable.start();
    ivRenjiegqi.postDelayed(new Runnable() {
        @Override
        public void run() {
            ivRenjiegqi.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }, 1200);
    return ivRenjiegqi;
}
    /**
     * tryUnlockNode chooses the dialog by coins and ad state. With too few coins and no loaded ad,
     * the shortage dialog opens. Otherwise the price dialog opens. Example: 30 coins, price 50 and
     * an ad loaded give the price dialog with alternate icons and an enabled ad button.
     */
    public final void tryUnlockNode(DataNode node, int pos) {
        int coins = PrefsUtil.getIntOrCoin(MengActivity1.this,"coin",0);
        if (coins < node.getPrice() && rewardedAd == null) {
            BackgroundDialog backDialog = new BackgroundDialog(MengActivity1.this);
            backDialog.clickListener = new ConfirmClickListener(MengActivity1.this);
            backDialog.show();
        } else {
            // Kept for unlockSelectedNode, which applies the item at this grid position once the
            // unlock succeeds.
            pendingItemPos = pos;
            ScoreDialog testDialog = new ScoreDialog(MengActivity1.this, node.getLog());
            testDialog.score = node.getPrice();
            testDialog.useAltIcons = coins < node.getPrice();
            testDialog.disableRight = (rewardedAd == null);
            testDialog.clickListener = new PurchaseClickListener(MengActivity1.this, node);
            testDialog.show();
        }

    }
    /**
     * Reads selectedNode, so it must follow an onItemClick that set it. The coin sound plays on
     * opening and the click sound on dismissal.
     */
    public final void showPreviewDialog() {
        playSound(clickSongOn, soundCoin);
        Bitmap bitmap = FileUtils.loadBitmap(this, selectedNode.getLog());
        BitmapDialog2 testDialog = new BitmapDialog2(this, bitmap);
        testDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                playSound(clickSongOn, soundClick);
            }
        });
        testDialog.show();
    }
    public final void unlockSelectedNode() {
        // 执行解锁操作
        onNodeSelected(false, selectedNode, pendingItemPos, currentPage);
        // The item is applied before it is recorded and its lock cleared, so the drawing changes
        // even though the node was locked when tapped.
        recordUnlock(selectedNode.getLog());
        selectedNode.setLock(false); // 强制更新 DataNode 锁定状态
        // 判断是否需要同时解锁另一个项
        if (unlockPairs != null) {
            // Paired paths unlock together. Example: with the pair ["a/", "b/"], unlocking
            // "a/hat.png" also records "b/hat.png", and the reverse works as well. String.replace
            // swaps every occurrence of the prefix text in the path, not only the leading one.
            for (int i1 = 0; i1 < unlockPairs.size(); i1++) {
                List<String> pair = unlockPairs.get(i1);

                if (pair.size() == 2) {
                    if (selectedNode.getLog().startsWith(pair.get(0))) {
                        recordUnlock(selectedNode.getLog().replace(pair.get(0), pair.get(1)));
                    } else if (selectedNode.getLog().startsWith(pair.get(1))) {
                        recordUnlock(selectedNode.getLog().replace(pair.get(1), pair.get(0)));
                    }
                }
            }
        }
        // The fragment of the current page is refreshed so its grid drops the lock marks; the cast
        // expects an ImageViewFragment at that position.
        ImageViewFragment fragment = (ImageViewFragment) pageAdapter.getItem(currentPage);
        fragment.refresh();
    }
    /**
     * Back first closes an open colour panel and restores the tab strip and pen icon; only when
     * the panel is closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(colorList!=null&&colorList.getVisibility()==View.VISIBLE) {
            colorList.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
            colorModeButton.setImageResource(R.drawable.bp_colorpen);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Unlike resetBtn, this leaves the canvas and drawSteps empty with no default items, and both
     * history stacks are dropped.
     */
    public  void clearBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        drawSteps.clear();
        updateUndoRedoIcons();
        pageAdapter.setSelecteds(drawSteps);
    }
    /**
     * Repeats what Activity's dispatch does by default, including onUserInteraction on press, and
     * adds a particle burst where each touch is lifted, anywhere on the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            ev.getRawX();
            ev.getRawY();
            ev.getX();
            ev.getY();
            onUserInteraction();
        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            ev.getRawX();
            ev.getRawY();
            ev.getX();
            ev.getY();
        }
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            ev.getRawX();
            ev.getRawY();
            ev.getX();
            ev.getY();

            // 抬起时在触点处发射粒子效果
            ParticleSystem ps = new ParticleSystem(this, 1000, R.drawable.star_white_small, 300L);
            // Particles fly in any direction from 0 to 360 degrees at 0.05 to 0.2 speed, spin at
            // 30 degrees per second and get a small downward pull at angle 90.
            ps.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360);
            ps.setRotationSpeed(30.0f);
            ps.setAcceleration(0.0f, 90);
            // The system holds up to 1000 particles, each living 300 ms. It emits 200 per second
            // for 200 ms here, which is about 40 stars per lift.
            ps.emit((int) ev.getRawX(),  (int) ev.getRawY(), 200,200);
        }
        // Touches go to the window's views first; only unhandled ones reach onTouchEvent, as in
        // the default Activity dispatch.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * startCoinRewardTimer adds count coins, one per tick, at 1000 / count ms apart. Example:
     * count 5 gives 200 ms ticks and 5 coins over one second. On tick number count the animation
     * is stopped and the timer cancelled, and that tick still adds its coin, because the increment
     * follows the check.
     */
    public final void startCoinRewardTimer(int count) {
        // 设置奖励按钮的动画背景资源
        rewardButton.setBackgroundResource(R.drawable.shaking_list);

        // 获取背景并启动动画效果
        clickAnimation = (AnimationDrawable) rewardButton.getBackground();
        clickAnimation.start();

        // 初始化当前动画帧标记
        animFrame = 0;

        // 计算每帧的时间间隔，单位为毫秒
        final int INTERVAL = 1000 / count;

        // 使用 Timer 和 TimerTask 实现定时执行任务
        final Timer timer = new Timer();

        // 创建并调度一个周期性任务：
        // - 初始延迟为 INTERVAL 毫秒
        // - 每次间隔 INTERVAL 毫秒执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 动画帧递增
                animFrame++;

                // 当动画帧数达到或超过最大帧数时：
                // 1. 切换到静态图
                // 2. 停止动画播放
                // 3. 取消定时器任务
                if (animFrame >= count) {
                    // The timer task runs on the Timer's own thread, so stopping the animation and
                    // changing the background are posted to the button's UI thread.
                    rewardButton.post(new Runnable() { // 确保对 UI 的操作在主线程执行
                        @Override
                        public void run() {
                            clickAnimation.stop();
                            rewardButton.setBackgroundResource(R.drawable.bp_tips1);
                        }
                    });
                    timer.cancel(); // 取消定时器任务
                }

                // 增加 coins 数量并更新显示文本
                int coins = PrefsUtil.getIntOrCoin(MengActivity1.this, "coin", 0) + 1;
                // Each tick reads the stored balance again before adding one, so coins added
                // elsewhere meanwhile are kept.
                PrefsUtil.putInt(MengActivity1.this, "coin", coins);
                loader.setTextWithImages(String.valueOf(coins), coinText);

                // The event carries this class's name, so this instance ignores it in
                // onEvent(PurchaseEvent) and other subscribed screens show the new balance.
                EventBus.getDefault().post(new PurchaseEvent(MengActivity1.this.getClass().toString(), coins));
            }
        }, INTERVAL, INTERVAL);

        // 播放一次金币增加的音效
        MediaPlayer player = MediaPlayer.create(MengActivity1.this, R.raw.coin_add_s);
        // Each call creates a new player for the coin sound, and that player releases itself when
        // it finishes playing.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
    /**
     * 应用选中的数据节点
     */
    public void applyNode(DataNode node,int position,int type) {
        // One time value is shared by the node and all its child nodes, so onTouch can later
        // delete them together as a group.
        long time2 = System.currentTimeMillis();
        if (node.getIcon() != null && node.getIcon().length() > 0) {
            addDrawStep(node.getIcon(), node.getColorNode(), node.getTips(),  type,time2);
            node.toString();
            ArrayList<DataNode> dataNode = node.getDataNode();
            // Child nodes are placed in the same tab with the same time, e.g. one pick that is
            // drawn on several scene positions.
            if (dataNode != null && dataNode.size() > 0) {
                for (int i = 0; i < dataNode.size(); i++) {
                    DataNode dataNode1 = dataNode.get(i);
                    addDrawStep(dataNode1.getIcon(), dataNode1.getColorNode(), dataNode1.getTips(), type, time2);
                    dataNode1.toString();
                }
            }
        }
            // Scene removal runs even when the node has no icon. On tabs that hold a single image
            // per scene, every scene that faceView.getSence returns for this pick is removed; the
            // three-argument form also gets the pick's time.
            List<Integer> tips = faceView.getSence(node.getTips(), type,time2);
            if (!faceView.isMoreImageTab(type)) {
           for (int i = 0; i < tips.size(); i++) { //可见tips如果存在要删除
               removeSence(tips.get(i), type);
           }
          }
       // On tabs that hold several images, scenes are only removed when the picked entry is the
       // "icon/clear.png" item, and the two-argument getSence chooses them.
       if (faceView.isMoreImageTab(type) && "icon/clear.png".equals(node.getLog())) {
            List<Integer> tips2 = faceView.getSence(node.getTips(), type);
            for (int i2 = 0; i2 < tips2.size(); i2++) {
                removeSence(tips2.get(i2), type);
            }
        }
    }
    /**
     * Request codes 11 and 12 return photos from the image picker (a list and a single path). Code
     * 1 loads a drawing or randomises. Code 2 returns a cropped photo path. Each photo becomes a
     * background layer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 11 comes from the picker that addDrawStep opens when the "my_wp_add1" entry is
        // chosen.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {

            List<String> selectedPhotos = data.getStringArrayListExtra("result");
            for (String item : selectedPhotos) {
                // 对每个选中的图片执行操作
                addBackgroundImage(item);
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            String item = data.getStringExtra("result");
            addBackgroundImage(item);
        }

        // Unlike the photo branches, this one does not check resultCode; any returned data with
        // key "random" randomises, and otherwise the drawing saved under "Key" is loaded.
        if (requestCode == 1) {
            if (data != null) {
                final String key = data.getExtras().getString("Key");
                final String key2 = data.getStringExtra("key");
                // The load is deferred 20 ms onto canvasImage's queue rather than run while
                // onActivityResult is still in progress.
                canvasImage.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if("random".equals(key2)){

                            randomBtn(null);
                        }else  loadSavedDraw(key);
                    }
                }, 20);
            }
        } else if (requestCode == 2) {
            // Only on RESULT_OK is the cropped file read, from the "path" extra, and added 20 ms
            // later as a background.
            if (resultCode == RESULT_OK) {
                Toast.makeText(MengActivity1.this, "Photo cropped!", Toast.LENGTH_LONG).show();
                final String path = data.getExtras().getString("path");
                Toast.makeText(MengActivity1.this, "Photo:"+path, Toast.LENGTH_LONG).show();
                canvasImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBackgroundImage(path); // 更新背景图片
                     }
                }, 20);

                Log.d("Activity", "Crop Uri in path: data");

            }
        }
     }
    /**
     * A reused instance reloads the rewarded ad if none is loaded or loading, then applies the new
     * intent's reset, random or load request.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(rewardedAd == null && adLoadState != 1) showAdTip();
          handleIntent(intent);
    }
    /**
     * onPageSelected records the page, scrolls the tab strip unless a tab click caused the change,
     * swaps the colour button icon, moves the tab highlight, refreshes the page's fragment and,
     * after 500 ms, slides the style toggle.
     */
    @Override
    public void onPageSelected(final int position) {
        // skipScroll 为 true 时说明由点击 Tab 触发，无需滚动
        currentPage = position;
        int offsets;

        // A tab click sets skipScroll, and it is consumed here so the next swipe scrolls again.
        if(skipScroll){
            skipScroll = false;

        }else {
            // The measured width of the tab icon is the fallback. When tabs are known, the width
            // is the container width divided by the tab count. Example: 1000 px and 5 tabs give
            // 200 px, so page 3 scrolls to 600 px, moving by 600 minus the current scroll.
            View targetTabView  = findViewById(position+3000);
            targetTabView.measure(0, 0); // 测量视图，确保获取正确的宽度
            // 默认值为单个 Tab 的测量宽度
            int tabWidth = targetTabView.getMeasuredWidth();

            // 如果 tabContainer 和 layerTabs 数据已准备好，则基于容器宽度和标签数量计算
            if (tabContainer != null && layerTabs != null && layerTabs.size() > 0) {
                tabWidth = tabContainer.getWidth() / layerTabs.size();
            }

            // 根据当前位置对 100 取模，并乘以单个 Tab 宽度，得出最终偏移量
            offsets = (position % 100) * tabWidth;

            // 执行平滑滚动，滚动到目标位置
            tabScroll.smoothScrollBy(offsets - tabScroll.getScrollX(), 0);
        }
        // A page with colour groups shows the pen button, which opens the colour panel; a page
        // without them shows the dropper icon.
        if(pageAdapter.getLayerData(tabPager.getCurrentItem()).getColorConfig().size()>0){
             colorModeButton.setImageResource(R.drawable.bp_colorpen);
        }else{
             colorModeButton.setImageResource(R.drawable.bp_dropper);
        }
        //恢复上一个页面
        Bitmap bitmapt1 = FileUtils.loadIconBitmap(this, layerTabs.get(lastPage).getLog());
        // The previous tab gets its plain icon back before lastPage moves, so exactly one tab
        // shows the "_p" highlight.
        tabIcons[lastPage].setImageBitmap(bitmapt1);
        lastPage = position;
        Bitmap bitmapt2 = FileUtils.loadIconBitmap(this, layerTabs.get(position).getLog().replace(".png","_p.png"));
        tabIcons[lastPage].setImageBitmap(bitmapt2);
        // refreshTabFragment maps a colour page to the fragment before it.
        refreshTabFragment(position);
        styleToggle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms the toggle slides up into place on pages with a nextBUrl and back
                // down 80 dp on other pages. The tag stops the same slide from repeating on
                // consecutive pages of the same kind.
                int tagi =(int) styleToggle.getTag();
                float offset = DisplayUtil.dp2px(getApplicationContext(), 80);
                if (!TextUtils.isEmpty(layerTabs.get(position).getNextBUrl())) {
                    if (tagi == 1) {
                        styleToggle.setTag(0);
                        arrowAnimator = ObjectAnimator.ofFloat(styleToggle, "translationY", offset, 0,0);
                        arrowAnimator.setDuration(800);
                        arrowAnimator.start();
                    }
                } else {
                    if (tagi == 0) {
                        styleToggle.setTag(1);
                        arrowAnimator = ObjectAnimator.ofFloat(styleToggle, "translationY", 0,offset, offset);
                        arrowAnimator.setDuration(800);
                        arrowAnimator.start();

                    }
                }
            }
        }, 500);


    }
    @Override
    public void onPause() {
        super.onPause();
        bgMusic.pause();
    }
    /**
     * onRestoreInstanceState reads back what onSaveInstanceState wrote, refills the image
     * rectangle cache if it is empty, and after 500 ms and 700 ms replays tab selection and
     * reloads the "temp" drawing written in onStop.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<PageConfig> savedTabs = new ArrayList<PageConfig>();
        ArrayList<ImageInfo> cachedInfos = new ArrayList<ImageInfo>();
        ArrayList<String> cachedKeys = new ArrayList<String>();
        try {
            // The key list and the info list are parallel: entry i of "imgInfoKey" maps to entry i
            // of "imgInfo". If reading fails, the empty lists above stay in place.
            cachedInfos = (ArrayList<ImageInfo>) PersistentProperties.getInstance().read("imgInfo");
            cachedKeys = (ArrayList<String>) PersistentProperties.getInstance().read("imgInfoKey");
            savedTabs = (ArrayList<PageConfig>) PersistentProperties.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is only refilled when it is empty, i.e. when the saved rectangles are not
        // already in memory.
        if (RectMapLoader.cache.size() == 0) {
            SimpleArrayMap<String, ImageInfo> cache = RectMapLoader.cache;
            for (int i = 0; i < cachedInfos.size(); i++) {
                cache.put(cachedKeys.get(i), cachedInfos.get(i));
            }
        }
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[0].performClick();
                refreshTabFragment(0);
                // loadSavedDraw overwrites saveKey with "temp", so the previous key is put back
                // afterwards.
                String key = saveKey;
                loadSavedDraw("temp");
                saveKey = key;
            }
        }, 500);
        // The second pass, 200 ms later, reselects whatever page the pager shows by then and
        // refreshes its fragment.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[tabPager.getCurrentItem()].performClick();
                refreshTabFragment(tabPager.getCurrentItem());
            }
        }, 700);
        // By this point the cache may already have been refilled above, so the saved tabs are only
        // appended when it is still empty.
        if (RectMapLoader.cache.size() == 0) {
            layerTabs.addAll(savedTabs);
        }

        dropRestoredPages(tabPager, layerTabs.size());
    }
    /**
     * The adapter is attached once, 50 ms after the first resume. handleIntent runs just before
     * setAdapter, so drawSteps already holds the starting drawing when the fragments first read
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(tabPager.getAdapter()==null){
            tabContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleIntent(getIntent());
                tabPager.setAdapter(pageAdapter);
                if(pageAdapter.getLayerData(tabPager.getCurrentItem()).getColorConfig().size()>0){
                    colorModeButton.setImageResource(R.drawable.bp_colorpen);
                }else {
                    colorModeButton.setImageResource(R.drawable.bp_dropper);
                }
                // Going to page 1 and back to 0 makes onPageSelected fire for page 0, which
                // setting page 0 alone would not do. That runs the toggle slide and highlight
                // logic for the first page.
                if(styleToggle.getVisibility()==View.VISIBLE){
                    tabPager.setCurrentItem(1);
                    tabPager.setCurrentItem(0);
                }
            }
        },50);
        }
        // Music resumes here only while the background-music flag is on; onPause pauses it again.
        if (bgSongOn) {
            bgMusic.start();
        }
        if(rewardedAd == null && adLoadState != 1) showAdTip();
    }
    /**
     * The cache is written as two lists filled in the same iteration, so keys and values keep
     * matching indexes. Tabs are written too, and onRestoreInstanceState reads all three back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<String> cachedKeys = new ArrayList<String>();
        ArrayList<ImageInfo> cachedInfos = new ArrayList<ImageInfo>();
        for (String key : RectMapLoader.cache.keySet()) {
            cachedInfos.add(RectMapLoader.cache.get(key));
            cachedKeys.add(key);
        }
        try {
            PersistentProperties.getInstance().write("imgInfo", cachedInfos);
            PersistentProperties.getInstance().write("imgInfoKey", cachedKeys);
            PersistentProperties.getInstance().write("layer", layerTabs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onStop() {
        // The music is paused only if it is both enabled and playing.
        if (bgSongOn && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        // 保存当前绘制步骤，供恢复时读取
        try {
            // Current drag positions are copied into the steps before they are written as "temp",
            // the key onRestoreInstanceState reloads.
            faceView.getMoveInfo(drawSteps);
            PersistentProperties.getInstance(getApplicationContext()).write("temp", drawSteps);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }
    /**
     * onTouch passes each touch to faceView with the current tab's tips and page; the returned
     * flag says whether a layer was grabbed. While dragging, the trash icon shows and turns a
     * deeper red inside its bounds. Releasing over it deletes the layer and its sibling steps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag=faceView.onTouchEvent(event,layerTabs.get(currentPage).getTips(),currentPage);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getX();
                event.getY();
                event.getX();
                event.getY();
                // The trash hint only appears when faceView reports that the press hit a layer.
                if (flag) {
                    deleteHint.setVisibility(View.VISIBLE);
                    deleteHint.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                event.getX();
                event.getY();
                event.getX();
                event.getY();
                // deleteArea is set up in onWindowFocusChanged. The colour is only changed when
                // the pointer crosses the trash border, and inDeleteArea remembers which side it
                // was on.
                Boolean inArea = deleteArea.contains(event.getRawX(), event.getRawY());
                if (inArea != inDeleteArea) {
                    deleteHint.setBackgroundColor(Color.parseColor(inArea ? "#EEFF4040" : "#EEFFAEB9"));
                    inDeleteArea = inArea;
                }
                break;
            case MotionEvent.ACTION_UP:
                event.getX();
                event.getY();
                deleteHint.setVisibility(View.GONE);
                FaceDateView faceDateView;
                // Deletion needs both a release inside the trash bounds and a non-null result from
                // faceView.deleteClickSence, which gives the time and tab of the deleted layer.
                if (deleteArea.contains(event.getRawX(), event.getRawY()) && (faceDateView = faceView.deleteClickSence()) != null) {
                    ArrayList<SceneNode> sceneNodes = new ArrayList<SceneNode>();
                    for (int i = 0; i < drawSteps.size(); i++) {
                        // Steps placed by one tap share one time value (see applyNode and
                        // randomBtn). Deleting a scene therefore also removes its sibling steps
                        // that have the same time and tab.
                        if (drawSteps.get(i).time == faceDateView.getTime() && drawSteps.get(i).tabPos == faceDateView.getTabPos()) {
                            sceneNodes.add(drawSteps.get(i));
                        }
                    }
                    drawSteps.removeAll(sceneNodes);
                    // The grid of the deleted layer's tab loses its selection so no item stays
                    // marked.
                    ImageViewFragment viewPageFragment=(ImageViewFragment) pageAdapter.getItem(faceDateView.getTabPos());
                    viewPageFragment.getAdapter().setSelect(null);//不清除为null
       playSound(clickSongOn, soundDelete);
                }
                break;
        }
        return flag;
    }
    /**
     * The trash rectangle is recomputed on each focus change, once layout has sized the icon.
     * Example: a location of (40, 1500) and a 120×120 icon give the rectangle (40, 1500, 160,
     * 1620).
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (deleteArea == null || deleteLocation == null) {
            deleteArea = new RectF();
            deleteLocation = new int[2];
        }
        deleteHint.getLocationInWindow(deleteLocation);
        deleteArea.set((float) deleteLocation[0], (float) deleteLocation[1], (float) (deleteLocation[0] + deleteHint.getMeasuredWidth()), (float) (deleteLocation[1] + deleteHint.getMeasuredHeight()));
    }
    /**
     * loadSavedDraw rebuilds the canvas from a stored step list in two passes: first every layer
     * with its original colours, then positions, then recolouring. applyColorTo only recolours
     * scenes faceView already holds, so colours must come after the layers.
     */
    public final void loadSavedDraw(String key){
        // The key is recorded before the read, so it stays set even when loading fails.
        saveKey = key;
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        drawSteps.clear();
        try {
            ArrayList<SceneNode> temp = (ArrayList<SceneNode>) PersistentProperties.getInstance(getApplicationContext()).read(key);
            for (int i = 0; i < temp.size(); i++) {
                SceneNode sceneNode = temp.get(i);
                int pos = sceneNode.sencePos;
                List<Integer> colorFrom = sceneNode.colorFrom;
                List<Integer> sences = sceneNode.sences;
                String fileName = sceneNode.Filename;
                if (sceneNode.colorTo != null) {
                    sences = sceneNode.sences;
                }
                // addDrawStep refills drawSteps as it goes, so drawSteps matches the loaded list
                // once this loop ends.
                addDrawStep(fileName, colorFrom, pos, sceneNode.tabPos, sceneNode.time);
            }
            // setMoveInfo restores the dragged positions saved by getMoveInfo.
            faceView.setMoveInfo(temp);
            for (int i = 0; i < temp.size(); i++) {
                SceneNode sceneNode = temp.get(i);
                int pos = sceneNode.sencePos;
                List<Integer> colorTo = sceneNode.colorTo;
                List<Integer> sences = sceneNode.sences;
                int tabPos = sceneNode.tabPos;
                String colorFile = sceneNode.colorFile;
                if (colorTo != null && sences != null) {
                    applyColorTo(colorTo,sceneNode.colorTos,colorFile, sences,pos,tabPos,sceneNode.time);
                }
            }

        } catch (Exception e) {
            // Any failure, such as no data stored under the key, leaves a fresh list and the
            // default drawing from resetBtn.
            e.printStackTrace();
            drawSteps = new ArrayList<>();
            resetBtn(null);
        }
        // The visible grid and the adapter's selections are refreshed from the loaded steps even
        // after a failed load.
        refreshTabFragment(tabPager.getCurrentItem());
        pageAdapter.setSelecteds(drawSteps);
    }
    /**
     * addDrawStep records a layer and draws it. On single-image tabs, a step with the same scene
     * position is updated in place, taking the new file, colour and time and keeping its original
     * tab. On multi-image tabs, every call appends a new step.
     */
    public final void addDrawStep(String Filename, List<Integer> colorFrom, int sencePos, int tabPos, long time) {
        // The "my_wp_add1" entry is not recorded: it only opens the picker, and the picked photos
        // come back through onActivityResult with request code 11.
        if(sencePos==0 && Filename.equals("my_wp_add1")){
            loader.openImagePicker(FaceChangView.getWantH(), FaceChangView.getWantW(), 11);
            return;
        }
             // flag becomes true once an existing step has been updated, so no duplicate step is
             // added.
             Boolean flag=false;
        // 添加到底层 
        if (!faceView.isMoreImageTab(tabPos)){
            // Example: picking two hats for scene 5 on a single-image tab leaves one step for
            // scene 5 that holds the second hat.
            for (int i = 0; i < drawSteps.size(); i++) {
                if ((drawSteps.get(i).getSencePos() == sencePos)) {
                    drawSteps.get(i).setFilename(Filename);
                    drawSteps.get(i).setColorFrom(colorFrom);
                    drawSteps.get(i).time = time;
                    flag=true;
                    break;                    }
            }
        }
         if(!flag){
        drawSteps.add(new SceneNode(sencePos, colorFrom, tabPos, Filename,time));
        }
        // Scene position 0 is the background.
        if(sencePos==0) {
                 // A background is set on faceView directly, while all other scenes are added as
                 // layers with colour, tab and time.
                 faceView.setBackground(Filename);
         }else {
          faceView.addSenceDraw(Filename, colorFrom, sencePos , tabPos,time);
 
        }
    }
    /**
     * updateTimerButton shows a live countdown while the 15-minute gift cooldown runs and the
     * animated ad image once it ends. Example: 600000 ms since the last claim leaves 900000 -
     * 600000 = 300000 ms, which the tick listener formats as the remaining time.
     */
    public final void updateTimerButton() {
        long interval = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0);
        if(interval < 60* 15 * 1000 &&interval>=0) {
             timerButton.setBackgroundResource(R.drawable.daojishi);
            // The Chronometer here only provides a once-per-tick callback; the listener replaces
            // its text with the remaining time, so the base set below is not shown.
            countdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long interval = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0);
                    // Once 15 minutes have passed, ticking stops, the text is cleared and the
                    // button switches to the animated ad background, like the branch below.
                    if (interval >= 60 * 15  *  1000) {
                        chronometer.stop();
                        countdownTimer.setText("");
                        timerButton.setBackgroundResource(R.drawable.bp_ad);

                        timerAnimation = (AnimationDrawable) timerButton.getBackground();
                        timerAnimation.start();
                   } else {
                        long remaining = 60 * 15 * 1000 - interval;

                        String formattedTime = ImageHelper.formatDuration((int) remaining);
                        chronometer.setText(formattedTime);
                    }
                }
            });
            countdownTimer.setFormat("%s");
            countdownTimer.setBase(SystemClock.elapsedRealtime());
            countdownTimer.start();
        } else {
            timerButton.setBackgroundResource(R.drawable.bp_ad);
            timerAnimation = (AnimationDrawable) timerButton.getBackground();
            timerAnimation.start();
            countdownTimer.setText("");
        }
    }
    /**
     * randomBtn clears history and canvas, then picks one random item per tab group and places it
     * with its child nodes, all under one time per group. Each group must be non-empty, because
     * nextInt rejects a bound of 0.
     */
    public  void randomBtn(View view) {
        ArrayList<DataNode> group;
        nodeGroups.size();
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        drawSteps.clear();
        updateUndoRedoIcons();
        for (int i = 0; i < nodeGroups.size(); i++) {
            group = nodeGroups.get(i);
            int tabPos = tabIds.get(i);
            int randomIndex = rng.nextInt(group.size());
            // In a group whose first entry is on scene 0 (the background), index 0 is never kept:
            // a roll of 0 becomes 1.
            if (randomIndex == 0 && group.get(0).getTips() == 0) randomIndex = 1;
            long time2 = System.currentTimeMillis();
            final DataNode data = group.get(randomIndex);
            addDrawStep(data.getIcon(), data.getColorNode(), data.getTips(), tabPos,time2);
            if (data.getTips() == 1||data.getTips()==19) {
                data.getIcon();
                data.toString();
            }
            ArrayList<DataNode> dataNode = data.getDataNode();
            if (dataNode != null && dataNode.size() > 0) {
                for (int i2 = 0; i2 < dataNode.size(); i2++) {
         DataNode dataNode1 = dataNode.get(i2);
                    addDrawStep(dataNode1.getIcon(), dataNode1.getColorNode(), dataNode1.getTips(), tabPos,time2);

                    dataNode1.toString();
                }
            }

        }
        // The adapters get the new steps so each grid marks the randomly chosen item.
        pageAdapter.setSelecteds(drawSteps);
    }
    public   void redoBtn(View view) {
        redoStack.size();
        undoStack.size();
        int redoLen = redoStack.size();
        // Nothing happens with an empty redo stack, apart from refreshing the icons.
        if (redoLen > 0) {
            // 从队列尾部取出一个 复制节点列表
            ArrayList<SceneNode> nodes = redoStack.remove(redoLen - 1);
            // 深拷贝当前状态，保存到撤销队列
            ArrayList<SceneNode> copy = new ArrayList<>();
            // The current state, with its live drag positions, is deep-copied onto undoStack
            // before the redo snapshot replaces it, so undo can return to it.
            faceView.getMoveInfo(drawSteps);
            for (int i = 0; i < drawSteps.size(); i++) {
                   copy.add(drawSteps.get(i).clone());
             }
            undoStack.add(copy);
            redoStack.size();
            undoStack.size();
            // 调用恢复方法
            restoreSteps(nodes);
        }
        updateUndoRedoIcons();

    }
    /**
     * resetBtn clears history and canvas, then places each tab's default item and its sub-items
     * from tabDefs. The normal icon and colour are used when the style is toggled or the entry has
     * no second-style icon; otherwise the second-style ones are used.
     */
    public void resetBtn(View view) {

        redoStack.clear();
        undoStack.clear();
        drawSteps.clear();
        faceView.clear();
        updateUndoRedoIcons();
        final Boolean toggleFlag = BaseApplication.instance.isToggleStyle();
        for (int i = 0; i < tabDefs.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean data = tabDefs.get(i);
            // The tab field is parsed as an integer and used as the tab position of each step, so
            // it must hold digits.
            Integer type = Integer.parseInt(data.getTab());
            long time2 = System.currentTimeMillis();
            if ((toggleFlag || TextUtils.isEmpty(data.getIconb()))) {
                addDrawStep(data.getIcon(), data.getColor(), data.getTips(), type,time2);
            } else {
                addDrawStep(data.getIconb(), data.getColorb(), data.getTips(), type,time2);

            }

            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> itemBeans = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) data.getItem();
            if (itemBeans != null && itemBeans.size() > 0) {
                for (int i2 = 0; i2 < itemBeans.size(); i2++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean item = itemBeans.get(i2);
                    // Sub-items follow the choice made for their parent entry: the parent's
                    // second-style icon decides, not the sub-item's own.
                    if ((toggleFlag || TextUtils.isEmpty(data.getIconb()))) {
                    addDrawStep(item.getIcon(),item.getColor(), item.getTips(), type,time2);
                    } else {
                        addDrawStep(item.getIconb(), item.getColorb(), item.getTips(), type,time2);
                    }
                }
            }

        }
    // One redraw after all steps are added, then the grids are told which items are now selected.
    faceView.Draw();
        pageAdapter.setSelecteds(drawSteps);
    }
    /**
     * removeSence deletes the scene from the canvas and only the first step with that scene
     * position, which on single-image tabs is the only one.
     */
    public final void removeSence(int sencePos, int type) {
        faceView.deleteSence(sencePos,type);
        for (int i = 0; i < drawSteps.size(); i++) {
            if ((drawSteps.get(i).getSencePos() == sencePos)) {
                drawSteps.remove(i);
                break;
            }
        }
    }
    /**
     * restoreSteps rebuilds the canvas from an undo/redo snapshot with the same two passes as
     * loadSavedDraw: layers first, then positions, then colours. Only a NullPointerException
     * triggers the fallback to the default drawing.
     */
    public final void restoreSteps(ArrayList<SceneNode> nodes) {
        faceView.clear();
        drawSteps.clear();
        try {
       for (int i = 0; i < nodes.size(); i++) {
            SceneNode sceneNode = nodes.get(i);
            int pos = sceneNode.sencePos;
            List<Integer> colorFrom = sceneNode.colorFrom;
            List<Integer> sences = sceneNode.sences;
            String fileName = sceneNode.Filename;
            if (sceneNode.colorTo != null) {
                sences = sceneNode.sences;
            }
            addDrawStep(fileName, colorFrom, pos, sceneNode.tabPos,sceneNode.time);
               }
            // Positions are restored after all layers exist, matching loadSavedDraw.
            faceView.setMoveInfo(nodes);
            for (int i = 0; i < nodes.size(); i++) {
                SceneNode sceneNode = nodes.get(i);
                int pos = sceneNode.sencePos;
                List<Integer> colorTo = sceneNode.colorTo;
                List<Integer> sences = sceneNode.sences;
                int tabPos = sceneNode.tabPos;
                String colorFile = sceneNode.colorFile;
                if (colorTo != null && sences != null) {
                    applyColorTo(colorTo,sceneNode.colorTos,colorFile, sences,pos,tabPos,sceneNode.time);
                }
            }

        }catch (NullPointerException e){e.printStackTrace();
            drawSteps = new ArrayList<>();

            resetBtn(null);
        }
        refreshTabFragment(tabPager.getCurrentItem());
        pageAdapter.setSelecteds(drawSteps);
    }
    /**
     * 处理Intent参数
     *
     * @param intent 启动Activity的Intent
     */
    public final void handleIntent(Intent intent) {
        // handleIntent reads its extras under different names per launch path. Without "fromMain",
        // a "key" of "random" randomises and anything else resets. With it, "create" resets,
        // "random" randomises, and otherwise the drawing saved under "Key" is loaded.
        fromMain = intent.getBooleanExtra("fromMain", false);
        if (!fromMain) {
            if("random".equals(intent.getStringExtra("key"))){
                randomBtn(null);
            }else {
                resetBtn(null); }
        } else {
            String str = intent.getStringExtra("Key");
            if ("create".equals(intent.getStringExtra("create"))) {
                resetBtn(null);
            } else if("random".equals(intent.getStringExtra("random"))){
                randomBtn(null);
            }
            else {
                loadSavedDraw(str);
            }
        }
    }
    /**
     * With an empty undo stack nothing changes. Otherwise the current state, with live positions,
     * is deep-copied onto redoStack, and the popped snapshot is rebuilt by restoreSteps.
     */
    public   void undoBtn(View view) {
        redoStack.size();
        undoStack.size();
        int undoLen = undoStack.size();
        if (undoLen > 0) {
            // 从队列尾部取出一个 复制节点列表
            ArrayList<SceneNode> nodes = undoStack.remove(undoLen - 1);
            ArrayList<SceneNode> copy = new ArrayList<>();
            faceView.getMoveInfo(drawSteps);
            for (int i = 0; i < drawSteps.size(); i++) {
                  copy.add(drawSteps.get(i).clone());
            }
            redoStack.add(copy);
            redoStack.size();
            undoStack.size();
            // 调用恢复方法

            restoreSteps(nodes);
        }

        updateUndoRedoIcons();

    }
    /**
     * collectSelectedColors scans all steps and keeps the colour of the last one whose scene is
     * among tabSenceIds, because the break only leaves the inner loop. The step's own list is
     * returned, possibly null, and a copy goes into selectedColors, which is left empty when none
     * is found.
     */
    public List<Integer>  collectSelectedColors() {
        List<Integer> selectedcolorTo =null;
        for (int i = 0; i < drawSteps.size(); i++) {
            SceneNode node = drawSteps.get(i);
            for (int j = 0; j < tabSenceIds.size(); j++) {
                if ((node.getSencePos() == tabSenceIds.get(j))) {
                    selectedcolorTo = node.getColorTo();
                    break;
                }
            }
        }
        if (selectedColors == null) {
            selectedColors = new ArrayList<>();
        }
        selectedColors.clear();

        if (selectedcolorTo != null&&selectedcolorTo.size()> 0) {
            selectedColors.addAll(selectedcolorTo);
        }
       return selectedcolorTo;
    }
    /**
     * onItemClick serves both the item grids (type 1) and the colour grid (type 2). A tap counts
     * as a double tap when the adapter's new and previous selection are equal, i.e. the same cell
     * was tapped twice.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter viewParent, View view, int position, long id) {
        RecycleAdapter adapter = (RecycleAdapter) viewParent;
        adapter.setSelect(position);
        adapter.notifyDataSetChanged();
        int selectPos = adapter.getSelect();
        int preSelect = adapter.getPreSelect();
        boolean doubleClick = selectPos == preSelect;
        DataNode data = (DataNode) adapter.getItem(position);
        selectedNode = data;
        // adUnitName is kept for showRewardAd, which reports it as the item when an unlock ad is
        // shown.
        adUnitName = (selectedNode != null) ? selectedNode.getLog() : adUnitName;
        int type = adapter.getType();
        playSound(clickSongOn, soundClick);
        data.toString();
        adapter.getType();
        adapter.getIcon(position);
         String str = position + "" + ",Select:" + adapter.getSelect() + ",PreSelect:" + adapter.getPreSelect() + ",EnabledDelete:" + adapter.isEnabledDelete() + ",DoublePress:" + doubleClick + ",pageSelectedIndex:" + currentPage;
          // A snapshot is pushed before every tap, even one that only opens an unlock or colour
          // dialog, so undo may sometimes restore an unchanged state.
          undoStack.add(performDeepCopy());//记录
        // Locked items go to the unlock flow with their position; unlocked ones are applied or
        // toggled off through onNodeSelected on the current page.
        if (type == 1) {
            if (data.isLock()) {

                tryUnlockNode(data, position);
            } else {
                onNodeSelected(doubleClick, data, position, currentPage);
            }
        } else if (type == 2) {
            // The current page is used as the tab position for colour changes.
            final int itemType = currentPage;

    // The first cell of the colour grid opens the custom colour picker, seeded with the status bar
    // colour and sized to the container height; the current colours of the target scenes are
    // gathered first.
    if (position == 0) {

                data.getColorNode();
                data.getColorNodes();
                collectSelectedColors();
                ColorPickerDialog testDialog = new ColorPickerDialog(this);
                testDialog.originalColor = statusBarColor;
                testDialog.height = findViewById(R.id.container).getHeight();
                testDialog.clickListener = new ListOpenClickListener(this);

            testDialog.colorChangedListener = new ColorChangeListener(this);
                testDialog.show();
            } else if (data.getLog().endsWith("/clear.png")) {
                // The clear entry removes the custom colour from all target scenes by passing null
                // colour data.
                ArrayList<Integer> selectedColorIds=new ArrayList<>();
                selectedColorIds.addAll(tabSenceIds);
                applyColor(null, null,null, selectedColorIds,0,itemType);

            } else if (doubleClick) {
                // Tapping the same colour twice also removes it, and then deselects the colour
                // grid.
                ArrayList<Integer> selectedColorIds=new ArrayList<>();
                selectedColorIds.addAll(tabSenceIds);
                applyColor(null,null,  null, selectedColorIds,0,itemType);
                colorAdapter.setSelect(-1);
                colorAdapter.notifyDataSetChanged();
            } else {
                // A single tap applies this colour node's colour data and its log path as the
                // colour file to all target scenes.
                ArrayList<Integer> selectedColorIds=new ArrayList<>();
                selectedColorIds.addAll(tabSenceIds);
                applyColor(data.getColorNode(),data.getColorNodes(),data.getLog(), selectedColorIds,0,itemType);
            }
        }
 
        // Any new change drops the redo history, so redo only follows undo directly.
        if (redoStack.size() > 0) {
            redoStack.clear();
        }
        updateUndoRedoIcons();
    }
    /**
     * onNodeSelected: for a mutually exclusive item, a double tap on a single-image tab removes
     * the item's scene and those of its child nodes and clears the grid selection. Every other
     * case applies the item through applyNode.
     */
    public final void onNodeSelected(Boolean doubleClick, DataNode data, int position, int tabPos) { // tabPos 是页的tabPos
        data.toString();
        if (data.getDeleteAdd()) {//判断是否为互斥并清除以前选中的
            if (doubleClick && !faceView.isMoreImageTab(tabPos)) {
                removeSence(data.getTips(), tabPos);
                ArrayList<DataNode> dataNodes = data.getDataNode();
                if (dataNodes != null && dataNodes.size() > 0) {
                    dataNodes.size();
                    for (int ii = 0; ii < dataNodes.size(); ii++) {
         DataNode dataNode = dataNodes.get(ii);
                        removeSence(dataNode.getTips(), tabPos);
                         dataNode.getTips();
                        dataNode.toString();
                    }
                }
                ImageViewFragment itemView = (ImageViewFragment) pageAdapter.getItem(tabPos);
                RecycleAdapter adapterView = itemView.getAdapter();
                adapterView.setSelect(-1);
                adapterView.notifyDataSetChanged();
            } else {
                data.toString();
                System.out.println("data.getType()==1");
                applyNode(data, position, tabPos);
            }
        } else {
            applyNode(data, position, tabPos);
        }
    }
    /**
     * getMoveInfo runs first so the copies include current drag positions, and each step is cloned
     * so later edits to drawSteps do not change the snapshot.
     */
    private ArrayList<SceneNode> performDeepCopy() {
        // 获取移动信息
        faceView.getMoveInfo(drawSteps);
        // 深拷贝当前状态
        ArrayList<SceneNode> nodes = new ArrayList<>();
        for (int i = 0; i < drawSteps.size(); i++) {
            nodes.add(drawSteps.get(i).clone());
        }
        return nodes;
    }
    /**
     * The undo button shows "bp_recall1" while history exists and "bp_recall" when empty; the redo
     * button shows "bp_forward" while redo is possible and "bp_forward1" otherwise.
     */
    public void updateUndoRedoIcons() {
        if (undoStack.size() > 0) {
            undoButton.setImageResource(R.drawable.bp_recall1);
        } else {
            undoButton.setImageResource(R.drawable.bp_recall);
        }
        if (redoStack.size() > 0) {
            redoButton.setImageResource(R.drawable.bp_forward);
        } else {
            redoButton.setImageResource(R.drawable.bp_forward1);
        }
    }
    public final void refreshTabFragment(int position) {
        // 颜色页对应前一页的 Fragment
        int index = pageAdapter.getIsColor(position).booleanValue() ? position - 1 : position;
        // Only ImageViewFragment pages are refreshed; any other fragment type is skipped.
        Fragment item = pageAdapter.getItem(index);
        if (item instanceof ImageViewFragment) {
            ((ImageViewFragment) item).refresh();
        }
    }

    public final void addBackgroundImage(String item) {
        // 定义目标文件路径
        String path = ImageHelper.getIconBgPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        // The photo is copied into the app's background folder under a new name "bg" + current
        // millis + ".jpg", so the drawing does not depend on the original file. Here copyFile
        // takes the destination first and then the source.
        File destinationFile = new File(path);

        // 复制文件
       FileUtils.copyFile(destinationFile,new File(item));
        // 获取当前时间戳
        long currentTimeMillis = System.currentTimeMillis();

        // 添加绘制步骤
        int currentTabPosition = currentPage;
        // Scene position 0 makes addDrawStep set it as the canvas background, on the current tab.
        addDrawStep(path, null, 0, currentTabPosition, currentTimeMillis);

        // 更新适配器数据
        pageAdapter.addBgData(path);
    }


    /**
     * toggleColorMode does nothing on pages without colour groups. Otherwise it toggles between
     * the tab strip and the colour panel. Opening the panel clears the grid selection, rebuilds
     * one icon per colour group of the current page and makes the first group's scenes the colour
     * target.
     */
    private void toggleColorMode(View view) {
        if(pageAdapter.getLayerData(tabPager.getCurrentItem()).getColorConfig().size()>0) {
        if(colorList!=null&&colorList.getVisibility()==View.VISIBLE) {
            colorList.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
            colorModeButton.setImageResource(R.drawable.bp_colorpen);
        } else {
        colorModeButton.setImageResource(R.mipmap.layer_bottom);
        final int currentTabPosition = tabPager.getCurrentItem();
        // The colour grid and its adapter are built once, from "config_color.json", and reused.
        // The adapter keeps the tab position it was created with, while onItemClick uses
        // currentPage for colour changes.
        if (colorAdapter == null || colorList == null) {
            // 初始化颜色列表和适配器
            ArrayList<DataNode> colorNodeList = BaseApplication.instance.loadColorNodes("config_color.json");
            // 创建适配器并设置监听器
            colorLayoutManager = new GridLayoutManager(this, colorColumns, GridLayoutManager.VERTICAL, false);
            // Type 2 is the value onItemClick checks to treat taps as colour picks.
            colorAdapter = new RecycleAdapter(this, 2, currentTabPosition);
            colorAdapter.setLoadImageList(colorNodeList);
            colorAdapter.setOnItemClick(this);

            // 初始化颜色列表视图
            colorList = (RecyclerView) findViewById(R.id.gv3);
            colorList.setLayoutManager(colorLayoutManager);
            colorList.setAdapter(colorAdapter);
        }
        colorAdapter.setSelect(-1);
        colorAdapter.setSelect("");
        colorAdapter.notifyDataSetChanged();

        // 切换UI可见性
            colorList.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            colorIndex=0;
            colorContainer.removeAllViews();
            // 创建布局填充器
            final LayoutInflater inflater = getLayoutInflater();
            // Each open rebuilds the group icons from the current page's colour config, so the
            // panel matches the page it was opened on.
            final List<PageConfig.ColorItem> colorList =layerTabs.get(tabPager.getCurrentItem()).getColorConfig();
            // 遍历颜色集合，为每个 Tab 创建视图项
            colorIcons = new ImageView[colorList.size()];
            for (int i = 0; i < colorList.size(); i++) {
                View itemView = inflater.inflate(R.layout.fg_detail_tab, null);
                itemView.setBackgroundColor(ImageHelper.getColorCompat(MengActivity1.this, R.color.main_unselect));

                ImageView tabIcon = (ImageView) itemView.findViewById(R.id.icon_tab);
                Bitmap bitmap = null;
                // The first group starts highlighted with its "_p.png" icon, and its tips become
                // tabSenceIds, the scenes that colour taps apply to.
                if(i==0){
                    tabSenceIds = colorList.get(i).getTips();
                    bitmap = FileUtils.loadIconBitmap(this,colorList.get(colorIndex).getIcon().replace(".png","_p.png"));
                }else {
                    bitmap = FileUtils.loadIconBitmap(this,colorList.get(i).getIcon());}

                tabIcon.setImageBitmap(bitmap);
                // The plain tag holds the group's scene list and tag_first its index, for the
                // shared ItemSelectListener to read when a group icon is tapped.
                tabIcon.setTag(colorList.get(i).getTips());
                tabIcon.setTag(R.id.tag_first, i);
                tabIcon.setOnClickListener(new ItemSelectListener(this,colorList));
                colorIcons[i] = tabIcon;
                colorContainer.addView(itemView);
            }
        }
    }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent messageEvent) {
        throw null;
    }
    /**
     * Keeps the music flag in step when any screen posts a change, including this screen's own
     * settings dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleEvent messageEvent) {
        bgSongOn=messageEvent.flag;
    }
    /**
     * The same for click sounds, driven by VisibilityEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityEvent messageEvent) {
        clickSongOn=messageEvent.flag;
    }
    /**
     * Any CloseEvent, including the one this class posts in onDestroy, finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CloseEvent messageEvent) {
        finish();
    }
    /**
     * Events carrying this class's name come from this screen and are ignored. The text "meng1"
     * comes from the shop's billing listener and starts the coin timer for the given count. Any
     * other sender's count is shown as the new balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent messageEvent) {
        String str="";
        if(getClass().toString().equals(messageEvent.text)){
        }else {
            if(messageEvent.text.equals("meng1")){
                startCoinRewardTimer(messageEvent.count);
            }else {
                str=messageEvent.count+"";
                loader.setTextWithImages(str, coinText);
            }
        }
    }
    /**
     * Another screen changed the gift claim time, so the countdown is rebuilt from the stored
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if(!getClass().toString().equals(messageEvent.text)){
            updateTimerButton();
        }
    }
    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
