/*
 * Runs a dress-up editor: pages of part and color thumbnails drive a layered canvas (faceView)
 * whose contents are mirrored in the static layerItems list of SceneNode records. Item clicks
 * reach onItemClick, which snapshots layerItems into undoStack and then either adds parts through
 * selectNode, applyNodeItems and addSceneItem, or recolors the active scene ids through
 * applyColorsNow and applyColorsToScene, updating both the canvas and the matching records. Scenes
 * are written and read by name through PersistentProperties; onStop stores the "temp" scene that
 * onRestoreInstanceState reloads. Coins are kept in preferences under "coin" and grow through
 * rewarded ads, a 15-minute timed bonus and PurchaseEvent posts, while EventBus events keep sound
 * flags, coin counts and the timer in step across screens.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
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

import common.util.FileUtils;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.bean.UnLock2DataSupport;
import cn.qz.furry.syvinex.gson.ConfigTabFromData;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import cn.qz.furry.syvinex.ui.adapter.ViewPageAdapter;
import cn.qz.furry.syvinex.ui.fragment.ImageViewFragment;
import cn.qz.furry.syvinex.ui.view.capricorn.ArcMenu;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangView;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangViewAll;
import cn.qz.furry.syvinex.ui.view.faceview.FaceDateView;

import com.plattysoft.leonids.ParticleSystem;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import app.model.ImageInfo;
import app.model.PageConfig;
import app.model.SceneNode;
import app.event.MessageEvent;
import app.event.PurchaseEvent;
import app.event.RefreshEvent;
import app.event.ToggleEvent;
import app.event.VisibilityEvent;
import app.ui.BillingListener;
import app.ui.ScrollGestureListener;
import app.syvinex.ui.click.AdImageHelper;
import app.syvinex.ui.click.ArcMenuClickListener;
import app.syvinex.ui.click.MengAdCallback;
import app.syvinex.ui.click.PhotoCaptureClickListener;
import app.syvinex.ui.click.ResetDelayClickListener;
import app.syvinex.ui.click.RewardEarnedListener;
import app.syvinex.ui.click.SecondColorChangeListener;
import app.syvinex.ui.click.SecondConfirmClickListener;
import app.syvinex.ui.click.SecondItemSelectListener;
import app.syvinex.ui.click.SecondPurchaseClickListener;
import app.syvinex.ui.click.SpinClickListener;
import app.dialog.BackgroundDialog;
import app.dialog.BitmapDialog2;
import app.dialog.ColorOptionDialog;
import app.dialog.ColorPickerDialog;
import app.dialog.ConditionalDismissDialog;
import app.dialog.ScoreDialog;
import app.dialog.SelectionDialog;
import app.dialog.SettingsLiteDialog;
import app.dialog.TaggedOptionsDialog;
import app.image.DeviceInfo;
import app.image.DisplayUtil;
import app.image.ImageHelper;
import app.image.PersistentProperties;
import app.image.PrefsUtil;
import app.image.RectMapLoader;
import app.ads.AdConfig;
import app.ads.internal.PermissionHelper;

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

public class MengActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener, RecycleAdapter.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    public ViewPager pager;
    public ViewPageAdapter pageAdapter;
    public HorizontalScrollView tabScroll;
    public LinearLayout tabContainer;
    public LinearLayout colorPanel;
    public TextView coinText;
    public LinearLayout contentLayout;
    public ImageView faceImage;
    public ImageView trashIcon;
    public RecyclerView colorRecycler;
    public RecyclerView.LayoutManager colorLayoutManager;
    public RecycleAdapter colorAdapter;
    public FaceChangViewAll faceView;
    /**
     * Set to true by loadScene and to false by randomBtn and resetBtn, so it tells whether the
     * canvas came from a saved scene.
     */
    public Boolean loadedFromFile=false;
    public String currentFile = null;
    /**
     * Default parts read from the tab config in onCreate; resetBtn replays them, with their
     * sub-items, on every reset.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> defaultItems = new ArrayList<ConfigTabFromData.ItemsBean.DefBean>();
    /**
     * Static, so all instances share it and it outlives any one activity until onDestroy clears
     * it. It holds one SceneNode per drawn part or background, and onStop writes it as the "temp"
     * scene.
     */
    public static ArrayList<SceneNode> layerItems = new ArrayList<SceneNode>();
    public ArrayList<PageConfig> tabs = new ArrayList<PageConfig>();
    public Boolean touchInside=false;
    /**
     * Set by a tab click just before pager.setCurrentItem, so the onPageSelected that follows
     * skips its own tab-strip scroll once and then clears the flag.
     */
    public Boolean suppressPageChange =false;
    public ImageView timerIcon;
    public Chronometer timerChronometer;
    public GoogleBillingUtil billingUtil;
    public BillingListener billingListener;
    public Boolean bgMusicOn =false;
    public Boolean clickSoundOn =false;
    public int clickSoundId;
    public int deleteSoundId;
    public int actionSoundId;
    public int coinSoundId;
    public AnimationDrawable blinkDrawable;
    public ImageView effectIcon;
    public ImageView layerToggleIcon;
    /**
     * Filled in window coordinates by onWindowFocusChanged; onTouch tests the raw touch point
     * against it to decide whether a dragged part was dropped on the trash.
     */
    public RectF trashBounds=new RectF();
    public AnimationDrawable timerAnimation;
    /**
     * Index of the tab whose icon shows the "_p.png" variant. onPageSelected restores that tab's
     * plain icon before it moves the highlight.
     */
    public int currentTabIndex=0;
    public int colorIndex=0;
    /**
     * Scene ids of the color row picked in the color panel. Opening the panel sets them from the
     * first row, and color clicks in onItemClick copy them before recoloring.
     */
    public List<Integer> pendingSenceIds=new ArrayList<Integer>();
    public ImageView[] colorIcons;
    public ImageView[] tabIcons;
    public ArcMenu arcMenu;
    public Boolean fromPhoto=false;
    public AdImageHelper helper;
    public MediaPlayer bgMusicPlayer;
    public int gridSpan = 5;
    public Boolean firstLoad=true;
    public Random randomizer=new Random();
    public int currentPage = 0;
    /**
     * Parallel to randomGroupTabs: group i is drawn from by randomBtn and placed on tab
     * randomGroupTabs.get(i).
     */
    public ArrayList<ArrayList<DataNode>> randomGroups =new ArrayList<ArrayList<DataNode>>();
    public ArrayList<Integer> randomGroupTabs =new ArrayList<Integer>();
    /**
     * The last item clicked in any grid; unlockPendingItem and showPreviewDialog act on it, so
     * both need a prior onItemClick.
     */
    public DataNode pendingNode=null;
    /**
     * onItemClick pushes a deep copy of layerItems here before every change; loadScene, randomBtn
     * and resetBtn empty it.
     */
    public ArrayList<ArrayList<SceneNode>> undoStack=new ArrayList<ArrayList<SceneNode>>();
    public ArrayList<ArrayList<SceneNode>> redoStack=new ArrayList<ArrayList<SceneNode>>();
    /**
     * 0 is used for an item unlock, 10 for the timed bonus and 3 for the shop's free-coins button;
     * showRewardAd builds its stats entry from this value.
     */
    public int rewardType = 0;
    public boolean adForUnlock = false;
    /**
     * Grid position saved by showUnlockDialog so that unlockPendingItem can apply pendingNode at
     * the same place once it is paid for.
     */
    public int pendingPosition=0;
    /**
     * Tick counter for addCoinsOverTime; each tick adds one coin, and the timer stops once the
     * counter reaches the requested count.
     */
    public int blinkCount=0;
    /**
     * Created on first use and refilled by each collectSelectedColors call, so it never carries
     * colors over from an earlier selection.
     */
    public List<Integer> clickedColors=null;
    /**
     * Set just before the type-10 rewarded ad is shown, marking the reward as coming from the
     * timed bonus.
     */
    public boolean pendingTimerReward=false;
    public boolean rewardEarned=false;

    /**
     * With no ad loaded it only shows an error toast and, unless adLoadState is 1, asks for a new
     * ad. Otherwise it tags the stats tracker and shows the ad, and MengAdCallback and
     * RewardEarnedListener take over. The event name follows the type: 10 gives "BtnGiftX2", 0
     * gives "M2UnlockedItem", anything else "ShopFree3"; for example type 3 logs "ShopFree3" with
     * detail "coins:3", while type 0 logs the clicked item's name.
     */
    public static void showRewardAd(MengActivity2 activity, int type) {
        activity.rewardType = type;
        if (activity.rewardedAd == null) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_load_ad_error_text), Toast.LENGTH_LONG).show();
            if(activity.rewardedAd == null && activity.adLoadState != 1) {
                activity.showAdHint();
            }
        } else {
            if (AdConfig.isAdsEnabled(activity)) {
                HashMap<String, String> statsMap = new HashMap<String, String>();
                statsMap.put("OP_ACT", "" + activity.getLocalClassName());
                String eventName = activity.rewardType == 10 ? "BtnGiftX2" : (activity.rewardType == 0 ? "M2UnlockedItem" : "ShopFree3");
                statsMap.put("OP_NAME", "" + eventName);
                if (activity.rewardType == 0)
                    statsMap.put("OP_DETAIL", "Item:" + activity.adUnitName);
                else statsMap.put("OP_DETAIL", "coins:" + activity.rewardType);
                statsMap.put("ADS_TYPE", "Rewarded");
                activity.adStatsTracker.updateParams(statsMap);
                activity.rewardedAd.setFullScreenContentCallback(new MengAdCallback(activity));
                activity.rewardedAd.show(activity, new RewardEarnedListener(activity));
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_load_ad_error_text), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds the canvas from a scene saved under sceneName. Undo and redo history and the canvas
     * are cleared first, so the loaded scene is the new starting point.
     */
    public static void loadScene(MengActivity2 activity, final String sceneName) {
        activity.redoStack.clear();
        activity.undoStack.clear();
        activity.faceView.clear();
        layerItems.clear();
        try {
            activity.loadedFromFile = true;
            activity.currentFile = sceneName;
            layerItems.clear();

            // Any read or cast failure, including a name never saved, lands in the catch below,
            // which starts a fresh list and falls back to the default outfit.
            ArrayList<SceneNode> savedItems = (ArrayList<SceneNode>) PersistentProperties.getInstance(activity.getApplicationContext()).read(sceneName);
            // Add the parts first, except the photo placeholder
            for (int i = 0; i < savedItems.size(); i++) {
                SceneNode sceneItem = savedItems.get(i);
                String name = sceneItem.Filename;
                // The "my_wp_add1" placeholder is skipped because addSceneItem would open the
                // photo picker for it instead of drawing it.
                if (!"my_wp_add1".equals(name)) {
                    activity.addSceneItem(sceneItem.Filename, sceneItem.colorFrom, sceneItem.sencePos, sceneItem.tabPos, sceneItem.time);
                }
            }
            // Restores the saved part positions only after every part has been added, so each
            // saved entry has a drawn part to move.
            activity.faceView.setMoveInfo(savedItems);
            // Then apply the stored colors
            for (int i = 0; i < savedItems.size(); i++) {
                SceneNode sceneItem = savedItems.get(i);
                int id = sceneItem.sencePos;
                List<Integer> color = sceneItem.colorTo;
                List<Integer> sences = sceneItem.sences;
                int tabPos = sceneItem.tabPos;
                if (color != null && sences != null) {
                    activity.applyColorsToScene(color, sceneItem.colorTos, sceneItem.colorFile, sences, id, tabPos,
                            sceneItem.time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Swaps in a new list rather than clearing it, dropping whatever the failed load had
            // added before resetBtn rebuilds the defaults.
            layerItems = new ArrayList<SceneNode>();
            activity.resetBtn(null);
        }
        // Runs whether loading worked or not, so the current page and the adapter's selection
        // marks always match layerItems afterward.
        activity.refreshPageFragment(activity.pager.getCurrentItem());
        activity.pageAdapter.setSelecteds(layerItems);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy; the @Subscribe methods below
        // receive events for the whole life of the activity.
        EventBus.getDefault().register(this);

        actName = getLocalClassName();
        clickSoundId=soundPool.load(this, R.raw.click_poco, 1);
        deleteSoundId=soundPool.load(this, R.raw.delete_poco, 1);
        actionSoundId=soundPool.load(this, R.raw.move_steam, 1);
        coinSoundId=soundPool.load(this, R.raw.win_lottery, 1);
        // 设置是否开启音乐和开启点击声音
        SharedPreferences settings = getSharedPreferences("ANDROID_UTIL_CODE",
                0);
        // 是否开启音乐
        bgMusicOn = settings.getBoolean("bgIsSong", true);
        // 是否开启点击声音
        clickSoundOn = settings.getBoolean("clickIsSong", true);
        // Read from the same preferences as the sound flags, defaulting to true, and passed to
        // faceView so parts can be dragged unless it is turned off.
        boolean movePart = settings.getBoolean("movePart", true);
        bgMusicPlayer = MediaPlayer.create(this, R.raw.handpan);
        // Looping background music; onResume starts it only when bgMusicOn is set, and onPause and
        // onStop pause it.
        bgMusicPlayer.setLooping(true);
        helper=new AdImageHelper(this);

        // Must come before every findViewById below, since the views only exist once the layout is
        // set.
        setContentView(R.layout.meng2);

        String coins = ""+PrefsUtil.getIntOrCoin(this, "coin", 0);
        View coinTextView = findViewById(R.id.coinText);
        if (coinTextView instanceof TextView) {
            ((TextView)coinTextView).setText(coins);
        }
        coinText = (TextView) coinTextView;
        contentLayout=(LinearLayout)findViewById(R.id.dress_up);
        faceImage=(ImageView)findViewById(R.id.faceView);
        timerIcon= (ImageView)findClickableView(R.id.doublePriceButton, true);
        timerChronometer = (Chronometer)findViewById(R.id.timerChronometer);
        findClickableView(R.id.lockIconButton, true);
        layerToggleIcon=(ImageView)findClickableView(R.id.layerToggleIcon, true);
        findClickableView(R.id.switchImageButton, true);
        findClickableView(R.id.saveImageButton, true);
        findClickableView(R.id.resetImageButton, true);
        effectIcon=(ImageView)findClickableView(R.id.effectIcon, true);
        findClickableView(R.id.touch_pic_shop, true);
        // MATRIX scaling leaves the drawn bitmap's size and position to the image matrix instead
        // of fitting it to the view.
        faceImage.setScaleType(ImageView.ScaleType.MATRIX);
        faceImage.setOnTouchListener(this);
        // The canvas draws into faceImage at screen width; touches on faceImage come to onTouch,
        // which forwards them to this object.
        faceView=new FaceChangViewAll(getApplicationContext(),
                DeviceInfo.getScreenWidth());
        faceView.setShowView(faceImage);
        faceView.setMoveView(movePart);
        File f=new File(savePath);
        String[] list = f.list();
        int len=list==null?0:list.length;
        int offsetXY= DisplayUtil.dp2px(this, 30f);
        arcMenu=(ArcMenu) findViewById(R.id.arcmenu);
        arcMenu.setMove(DeviceInfo.getScreenWidth(),DeviceInfo.getScreenWidth());
        // The two arrays pair by index, so the nth image belongs to the nth id, and onClick
        // branches on those ids; reordering one array without the other changes which action each
        // menu image starts.
        int[] itemImgs = new int[]{R.mipmap.touch_pic_ps, R.mipmap.touch_pic_wallpaper,R.mipmap.shape_oval_row_line,R.mipmap.touch_pic_screenshot};
        int[] itemIds = {R.id.touch_pic_choose,R.id.touch_pic_wallpaper,R.id.touch_pic_screenshot,R.id.touch_pic_save};
        arcMenu.initArcMenu(itemImgs, itemIds, this);
        arcMenu.setDegrees(270, 360, 38);
        arcMenu.setGravityDegree(53);
        arcMenu.initArcMenuLocal(arcMenu, DeviceInfo.getScreenWidth() / 2 - (offsetXY + 20), -DeviceInfo.getScreenWidth() / 2 + offsetXY + 20);
        arcMenu.setOnClick(new ArcMenuClickListener(this));
        pager=(ViewPager)findViewById(R.id.view_page);
        tabScroll=(HorizontalScrollView) findViewById(R.id.tabLayoutScroll);
        tabContainer=(LinearLayout)findViewById(R.id.dress_up_tab2);
        colorPanel=(LinearLayout)findViewById(R.id.dress_up_tab3);
        trashIcon=(ImageView)findViewById(R.id.trashIcon);
        new GestureDetector(this,
                new ScrollGestureListener(tabScroll));
        helper.setTextWithImages("" + PrefsUtil.getIntOrCoin(this, "coin", 0),
                coinText);
        // The three lists passed in are the ones resetBtn and randomBtn later read, so this call
        // must finish before either runs.
        tabs = helper.loadTabConfig("config2.json",
                defaultItems, randomGroups, randomGroupTabs,true);

        // 用于切换分类
        tabIcons =new ImageView[tabs.size()];
        LayoutInflater mInflater=getLayoutInflater();
        for (int i = 0; i < tabs.size(); i++) {
            View colorItem=mInflater.inflate(R.layout.meng_more_item2, null);
            colorItem.setBackgroundColor(ImageHelper.getColorCompat(this, R.color.colorWhitePink));
            ImageView colorView=(ImageView)colorItem.findViewById(R.id.colorView);
            // Tab icons get ids 3000 plus their index: onClick treats any id below 4000 as a tab
            // and takes id % 1000 as the page, and onPageSelected looks tabs up by position +
            // 3000. For example, tab 2 gets id 3002, which maps back to page 2.
            colorView.setId(i+3000);
            colorView.setTag(R.id.ib_ratio, Integer.valueOf(i));
            tabIcons[i] = colorView;
            colorView.setOnClickListener(this);
            String log = tabs.get(i).getLog();
            // The first tab starts with its "_p.png" selected icon, matching currentTabIndex's
            // starting value of 0.
            if(i==0){
                log = tabs.get(0).getLog().replace(".png", "_p.png");
            }
            ImageHelper.loadImage(log, colorView);

            tabContainer.addView(colorItem);
        }

        // Names of unlocked items, newest unlock first, as saved by unlockPendingItem; the adapter
        // uses them to show those items as unlocked.
        ArrayList<String> unlockNames = new ArrayList<String>();
        List<UnLock2DataSupport> unlocks = LitePal.order("unLockTime desc")
                .find(UnLock2DataSupport.class);
        for (int i = 0; i < unlocks.size(); i++) {
            unlockNames.add(unlocks.get(i).getName());
        }

        pageAdapter = new ViewPageAdapter(getSupportFragmentManager(),
                this, this, tabs);

        pageAdapter.setListUnLock(unlockNames);
        // The adapter is not attached here; onResume attaches it after handleIntent has run, the
        // first time the pager has none.
        pager.addOnPageChangeListener(this);

        if (AdConfig.adsEnabled) loadBannerAd(this,R.id.adView, getLocalClassName(), "OP_NAME");
        showAdHint();
        AdConfig.adRequestCount = 0;
        updateTimerButton();
    }



    /**
     * Recolors using the timestamp of the part group currently picked on the canvas, so the change
     * reaches only that group's layer records.
     */
    public void applyColorsNow(List<Integer> colorNode, List<List<Integer>> colorNodes, String colorFile,List<Integer> Sences,
                                  int posSence,int tabPos) {
        applyColorsToScene(colorNode, colorNodes, colorFile, Sences, posSence, tabPos, faceView.getClickOnDrawListPosTime());
    }

    /**
     * Changes nothing and shows a toast when the canvas lacks the given scene ids. Otherwise it
     * recolors the canvas and copies the same colors into the matching layerItems entries so a
     * saved scene keeps them.
     */
    public void applyColorsToScene(List<Integer> colorNode, List<List<Integer>> colorNodes, String colorFile,List<Integer> sences,
                                  int posSence,int tabPos,long dated) {
        if(faceView.containsSences(sences)){
            faceView.setColors(colorNode, colorNodes, colorFile, sences, posSence,tabPos,dated);
            setColorsOnScenes(colorNode, colorNodes, colorFile, sences,dated);

        }else{
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_please_add_bg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The billing helper is built once and reused on later opens; the listener gets a back
     * reference to it. Product buttons carry their list position as a tag, which selects the SKU
     * to buy, and the free button shows a type-3 rewarded ad.
     */
    public final void showShopDialog(){
        if(billingUtil==null){
            billingListener=new BillingListener("meng2");
            billingUtil=GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this,billingListener).build(this);
            billingListener.billingUtil=billingUtil;
        }
        TaggedOptionsDialog dialog=new TaggedOptionsDialog(this);
        // The free-coins option is turned off whenever no rewarded ad is loaded or ads are
        // switched off.
        dialog.disableOption = rewardedAd == null || !AdConfig.isAdsEnabled(this);
        dialog.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickSoundOn, clickSoundId);
                switch (v.getId()) {
                    case R.id.googlePlayProduct1:
                    case R.id.googlePlayProduct2:
                    case R.id.googlePlayProduct3:
                    case R.id.googlePlayProduct4:
                    case R.id.googlePlayProduct5:
                    case R.id.googlePlayProduct6:
                        billingUtil.purchaseInApp(MengActivity2.this, billingUtil.getInAppSkuByPosition((Integer)v.getTag()));
                        break;
                    case R.id.btn_ad_for_free:
                        showRewardAd(MengActivity2.this, 3);
                        break;
                }
            }
        };

        dialog.show();
    }
    /**
     * Without enough coins and with no ad to watch, only the BackgroundDialog appears. Otherwise
     * the price dialog appears, with alternate icons when coins fall short and its right button
     * turned off when no ad is loaded. For example, 50 coins against a price of 80 with an ad
     * loaded shows the price dialog with alternate icons and the ad option enabled.
     */
    public final void showUnlockDialog(final DataNode data, int position){
        int hasCoins=PrefsUtil.getIntOrCoin(this,"coin",0);
        int needCoins=data.getPrice();
        if (hasCoins< needCoins && rewardedAd == null) {
            BackgroundDialog backgroundDialog = new BackgroundDialog(this);
            backgroundDialog.clickListener = new SecondConfirmClickListener(MengActivity2.this);
            backgroundDialog.show();

        }else {
            pendingPosition=position;
            ScoreDialog scoreDialog = new ScoreDialog(this, data.getLog());
            scoreDialog.score = data.getPrice();
            scoreDialog.useAltIcons = hasCoins < data.getPrice();
            scoreDialog.disableRight = rewardedAd == null;
            scoreDialog.clickListener = new SecondPurchaseClickListener(MengActivity2.this, data);
            scoreDialog.show();
        }
    }
    /**
     * Plays the coin sound and shows pendingNode's icon full size; the click sound plays again
     * when the dialog closes.
     */
    public final void showPreviewDialog(){
        playSound(clickSoundOn, coinSoundId);
        Bitmap face=FileUtils.loadBitmap(this, pendingNode.getLog());
        BitmapDialog2 bitmapDialog = new BitmapDialog2(this, face);
        bitmapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playSound(clickSoundOn, clickSoundId);
            }
        });
        bitmapDialog.show();
    }
    /**
     * Applies the item, then records its log path and unlock time in the database so that onCreate
     * marks it unlocked on later launches, clears its lock flag, and redraws the current page so
     * the lock icon goes away.
     */
    public final void unlockPendingItem(){
        selectNode(false, pendingNode, pendingPosition, currentPage);
        UnLock2DataSupport unlock=new UnLock2DataSupport();
        unlock.setName(pendingNode.getLog());
        unlock.setUnLockTime(System.currentTimeMillis());
        unlock.save();
        pendingNode.setLock(false);
        ImageViewFragment fragment=(ImageViewFragment)pageAdapter.getItem(currentPage);
        fragment.refresh();
    }

    /**
     * Follows the usual activity dispatch (onUserInteraction on down, then the window, then
     * onTouchEvent), with a burst of star particles at the screen point of every finger lift.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Star particles at the touch point
            ParticleSystem particleSystem = new ParticleSystem(this, 1000, R.mipmap.pd_task_reward_star_icon, 300);
            // Up to 1000 particles that live 300 ms each, emitted at 200 per second for 200 ms at
            // the raw screen coordinates.
            particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                    .setRotationSpeed(30.0f)
                    .setAcceleration(0.0f, 90)
                    .emit((int)ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Adds count coins spread over about one second, one per tick at 1000/count ms: with count 5 a
     * tick fires every 200 ms and the fifth tick stops the timer, still adding its coin, for +5 in
     * total. count must be between 1 and 1000 so that the period stays positive.
     */
    public final void addCoinsOverTime(final int count){
        effectIcon.setBackgroundResource(R.drawable.star);
        blinkDrawable = (AnimationDrawable) effectIcon.getBackground();
        blinkDrawable.start();
        blinkCount=0;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                blinkCount++;
                if(blinkCount>=count) {
                    // The timer runs on its own thread, so stopping the star animation is posted
                    // to the view's thread.
                    effectIcon.post(new Runnable() {
                        public void run() {
                            blinkDrawable.stop();
                            effectIcon.setBackgroundResource(R.mipmap.blink_star);
                        }
                    });
                    timer.cancel();
                }
                int coins = PrefsUtil.getIntOrCoin(MengActivity2.this, "coin", 0);
                coins += 1;
                PrefsUtil.putInt(MengActivity2.this, "coin",coins);
                helper.setTextWithImages("" + coins, coinText);
                // The tag is this class's name, so this activity's own PurchaseEvent handler
                // ignores the post while other screens update their coin display.
                EventBus.getDefault().post(new PurchaseEvent(MengActivity2.this.getClass().toString(), coins));
            }
        }, 1000 / count, 1000 / count);
        MediaPlayer mp = MediaPlayer.create(this, R.raw.purchase);
        // Each bonus creates a new player that releases itself once the sound finishes.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }
    /**
     * Parent and children share one timestamp, which marks them as one group: later recoloring and
     * deleting match layer records by that time.
     */
    public final void applyNodeItems(DataNode data,int position,int tabPos){
        long dated=System.currentTimeMillis();
        if (data.getIcon() != null
                && data.getIcon().length() > 0 ) {
            // 先添加本身
            addSceneItem(data.getIcon(), data.getColorNode(),
                    data.getTips(), tabPos, dated);
            ArrayList<DataNode> childResources = data.getDataNode();
            if (childResources != null && childResources.size() > 0) {
                for (int i = 0; i < childResources.size(); i++) {
                    DataNode childNode = childResources.get(i);
                    // 添加子数据
                    addSceneItem(childNode.getIcon(),
                            childNode.getColorNode(),
                            childNode.getTips(),tabPos, dated);
                }
            }
        }
        // The clear entry removes every scene that the canvas reports for this item's scene id on
        // this tab.
        if("icon/clear.png".equals(data.getLog())){
            ArrayList<Integer> sences = faceView.getSence(data.getTips(), tabPos,dated);
            for(int i=0;i<sences.size();i++){
                removeSence(sences.get(i), tabPos);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the picker that addSceneItem opens for the photo placeholder; every path it
        // returns becomes a background layer.
        if (requestCode ==11&& resultCode == RESULT_OK && data != null) {
           for(String iconPath : data.getStringArrayListExtra("result")){
               addPhotoBackground(iconPath);
           }
        }
       else if (requestCode ==12&& resultCode == RESULT_OK && data != null) {
           String iconPath=data.getStringExtra("result");
            addPhotoBackground(iconPath);
        }
        else if (requestCode ==13&& resultCode == RESULT_OK && data != null) {
            pageAdapter.flushPerson();
        }
        else if (requestCode == 1 ) {
            if (data != null) {
                final String keyValue=data.getExtras().getString("Key");
                final String key=data.getStringExtra("key");
                faceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("random".equals(key)) {
                            randomBtn(null);
                        } else {
                            loadScene(MengActivity2.this, keyValue);
                        }
                    }
                }, 20);
            }

        } else if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Toast.makeText(MengActivity2.this, "Photo cropped!",
                        Toast.LENGTH_LONG).show();
                // 本地剪切
                final String path = data.getExtras().getString("path");
                Toast.makeText(MengActivity2.this, "Photo:" + path,
                        Toast.LENGTH_LONG).show();
                faceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addPhotoBackground(path);
                    }
                }, 20);
                Log.d("Activity", "Crop Uri in path: data");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes the color panel and brings back the tab strip; only when the
        // panel is closed does back leave the screen.
        if (colorRecycler != null&&colorRecycler.getVisibility() == View.VISIBLE) {
            colorRecycler.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            tabContainer.setVisibility(View.VISIBLE);
            layerToggleIcon.setImageResource(R.mipmap.layer_top);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        playSound(clickSoundOn, clickSoundId);
        // Generated resource ids are far larger than 4000, so only the tab icons' ids from
        // onCreate fall in this range; id 3004, for example, selects page 4.
        if (v.getId() < 4000) {//tab的ID
            int pagePosition = v.getId() % 1000;
            suppressPageChange = true;
            pager.setCurrentItem(pagePosition);
            if (colorRecycler!=null&&colorRecycler.getVisibility() == View.VISIBLE) {
                colorRecycler.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                tabContainer.setVisibility(View.VISIBLE);
                layerToggleIcon.setImageResource(R.mipmap.layer_top);
            }
        }
        switch (v.getId()) {

            case R.id.touch_pic_choose:
                BaseActivity.launchActivity(this, PhotoActivity.class);
                break;
            case R.id.touch_pic_save:
                // Settings: music, click sound and exit
                SettingsLiteDialog dialog=new SettingsLiteDialog(this);
                dialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, clickSoundId);
                        if (v.getId() == R.id.btn_left) {

                        } else if (v.getId() == R.id.settingsLiteMusicBtn) {
                            // The music toggle is saved, posted as a ToggleEvent so other screens
                            // follow it, and applied at once by starting or pausing the player.
                            bgMusicOn = !bgMusicOn;
                            EventBus.getDefault().post(new ToggleEvent(bgMusicOn));
                            PrefsUtil.putBoolean(
                                    getApplicationContext(), "bgIsSong", bgMusicOn);
                            ((ImageView) v)
                                    .setImageResource(bgMusicOn ? R.drawable.music_on
                                            : R.drawable.music_off);
                            if (bgMusicPlayer != null) {
                                if (bgMusicOn) {
                                    if(bgMusicPlayer.isPlaying()){return;}
                                    bgMusicPlayer.start();
                                } else {
                                    if (bgMusicPlayer.isPlaying()) {
                                        bgMusicPlayer.pause();
                                    }
                                }
                            }
                        } else if (v.getId() == R.id.settingsLiteSoundBtn) {
                            // Same pattern for the click sound: saved under "clickIsSong" and
                            // posted as a VisibilityEvent.
                            clickSoundOn = !clickSoundOn;
                            EventBus.getDefault().post(new VisibilityEvent(clickSoundOn));
                            PrefsUtil.putBoolean(
                                    getApplicationContext(), "clickIsSong",
                                    clickSoundOn);
                            ((ImageView) v)
                                    .setImageResource(clickSoundOn ? R.drawable.sound_on
                                            : R.drawable.sound_off);
                        } else if(v.getId() == R.id.settingsLiteExitBtn) {
                            finish();
                        }
                    }
                };
                dialog.show();
                break;
            case R.id.touch_pic_screenshot:
                shareBtn(v);
                break;
            case R.id.touch_pic_wallpaper:
                final ColorOptionDialog myDialog = new ColorOptionDialog(this, R.mipmap.dialog_wallpaper);
                myDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, clickSoundId);
                        if (v.getId() == R.id.btn_right) {
                            Bitmap bitmap = faceView.getBitmap();
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(helper.contextRef.get());
                            try {
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(helper.contextRef.get(), helper.contextRef.get().getResources().getString(R.string.str_set_wallpaper_success), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                myDialog.show();
                break;
            case R.id.touch_pic_shop:
                BaseActivity.launchActivity(this, LotteryActivity.class);
                break;
            case R.id.effectIcon:
                showShopDialog();
                break;
            case R.id.layerToggleIcon:
                // The color panel only opens when the current tab has color rows; otherwise this
                // button does nothing.
                if(pageAdapter.getLayerData(pager.getCurrentItem()).getColorConfig().size()>0) {
                    if(colorRecycler!=null&&colorRecycler.getVisibility() == View.VISIBLE) {
                        colorRecycler.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        tabContainer.setVisibility(View.VISIBLE);
                        layerToggleIcon.setImageResource(R.mipmap.layer_top);
                    }
                    else {
                        layerToggleIcon.setImageResource(R.mipmap.layer_bottom);
                        // 开关显示颜色层
                        int currentPage = pager.getCurrentItem();
                        // The color grid is built once from config_color.json with gridSpan
                        // columns and reused on later openings; only its selection is reset.
                        if (colorAdapter == null || colorRecycler == null) {
                            ArrayList<DataNode> colorList = BaseApplication.instance.loadColorNodes("config_color.json");
                            colorLayoutManager = new GridLayoutManager(this, gridSpan, GridLayoutManager.VERTICAL, false);

                            colorAdapter = new RecycleAdapter(this, 2, currentPage);
                            colorAdapter.setLoadImageList(colorList);
                            colorAdapter.setOnItemClick(this);
                            colorRecycler = (RecyclerView) findViewById(R.id.colorRecycler);
                            colorRecycler.setLayoutManager(colorLayoutManager);
                            colorRecycler.setAdapter(colorAdapter);
                        }
                        // Both the index and the name selection are cleared, so no swatch shows as
                        // chosen when the panel opens.
                        colorAdapter.setSelect(-1);
                        colorAdapter.setSelect("");

                        colorAdapter.notifyDataSetChanged();
                        colorRecycler.setVisibility(View.VISIBLE);
                        tabContainer.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.VISIBLE);
                        colorIndex=0;
                        colorPanel.removeAllViews();
                        LayoutInflater mInflater=getLayoutInflater();
                        PageConfig pageConfig = tabs.get(pager.getCurrentItem());
                        List <PageConfig.ColorItem> rowImages = pageConfig.getColorConfig();
                        colorIcons = new ImageView[rowImages.size()];
                        for (int i = 0; i < rowImages.size(); i++) {
                            View colorItem = mInflater.inflate(R.layout.meng_more_item2, null);
                            colorItem.setBackgroundColor(ImageHelper.getColorCompat(this, R.color.colorWhitePink));
                            ImageView colorView = (ImageView) colorItem.findViewById(R.id.colorView);
                            Bitmap icon;
                            // Row 0 starts out selected: its scene ids become pendingSenceIds and
                            // it shows the "_p.png" icon.
                            if(i==0){
                                pendingSenceIds = rowImages.get(i).getTips();
                                icon = FileUtils.loadIconBitmap(this, rowImages.get(colorIndex).getIcon().replace(".png", "_p.png"));
                            }else{
                                icon = FileUtils.loadIconBitmap(this, rowImages.get(i).getIcon());
                            }
                            colorView.setImageBitmap(icon);
                            // Each row view carries its scene ids and its index as tags, which
                            // SecondItemSelectListener reads to change the selected row.
                            colorView.setTag(rowImages.get(i).getTips());
                            colorView.setTag(R.id.tag_first, Integer.valueOf(i));
                            colorView.setOnClickListener(new SecondItemSelectListener(MengActivity2.this, rowImages));
                            colorIcons[i] = colorView;
                            colorPanel.addView(colorItem);
                        }
                    }
                }
                break;
            case R.id.resetImageButton:
                final SelectionDialog selectionDialog = new SelectionDialog(this);
                selectionDialog.backgroundRes = R.mipmap.shape_vertical;
                selectionDialog.clickListener = new ResetDelayClickListener(MengActivity2.this);
                selectionDialog.show();
                break;
            case R.id.doublePriceButton:
                // A negative value, meaning the clock is behind the stored time, also offers the
                // bonus. For example, a claim 10 minutes ago gives 600000 ms, below 900000, so
                // nothing opens.
                long elapsed = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0L);
                // The reward is offered again 15 minutes after the last claim
                if (elapsed >= 15 * 60 * 1000 || elapsed < 0) {
                    final ConditionalDismissDialog dialog1 = new ConditionalDismissDialog(this);
                    dialog1.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(clickSoundOn, clickSoundId);
                            switch (v.getId()) {
                                case R.id.btn_left:
                                    // The ad option records the claim time only when an ad can
                                    // actually be shown; the type-10 reward is then handled by the
                                    // ad callbacks.
                                    if (AdConfig.isAdsEnabled(getApplicationContext())&& rewardedAd != null) {
                                        dialog1.dismiss();
                                        PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                        updateTimerButton();
                                        pendingTimerReward=true;
                                        showRewardAd(MengActivity2.this, 10);
                                        EventBus.getDefault().post(new MessageEvent(MengActivity2.this.getClass().toString()));
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.str_load_ad_error_text), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case R.id.btn_right:
                                    dialog1.dismiss();
                                    PrefsUtil.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    updateTimerButton();
                                    // The plain option gives five coins straight away through the
                                    // one-second count-up.
                                    addCoinsOverTime(5);
                                    // Other screens refresh their timers on this event; this
                                    // activity ignores its own and has already called
                                    // updateTimerButton.
                                    EventBus.getDefault().post(new MessageEvent(MengActivity2.this.getClass().toString()));
                                    break;
                            }
                        }
                    };
                    dialog1.show();
                }
                break;
            case R.id.switchImageButton:
                startActivityForResult(new Intent(this, MengActivity1.class), 13);
                break;
            case R.id.saveImageButton:
                // Saving waits for storage permission; a denial leaves nothing saved.
                PermissionHelper.requestPermissions(this, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveBtn(null);
                    }

                    @Override
                    public void onDenied() {
                        // Nothing to do.
                    }
                });
                break;

        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These start empty so the code below still runs, restoring nothing, when a read fails.
        ArrayList<ImageInfo> imgInfos=new ArrayList<ImageInfo>();
        ArrayList<String> imgInfoKeys= new ArrayList<String>();
        ArrayList<PageConfig> layer= new ArrayList<PageConfig>();
        try {
            imgInfos = (ArrayList<ImageInfo>) PersistentProperties.getInstance()
                    .read("imgInfo");
            imgInfoKeys = (ArrayList<String>) PersistentProperties.getInstance()
                    .read("imgInfoKey");
            layer = (ArrayList<PageConfig>) PersistentProperties.getInstance()
                    .read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleArrayMap<String, ImageInfo> cache = RectMapLoader.cache;
        // The shared cache is refilled only when it is empty, which is the case after the process
        // was recreated; keys and infos pair by index, as onSaveInstanceState wrote them.
        if(cache.size()==0) {
            for (int i = 0; i < imgInfos.size(); i++) {
                cache.put(imgInfoKeys.get(i), imgInfos.get(i));

            }
        }
        // After 500 ms the first tab is selected and the "temp" scene written by onStop is loaded;
        // at 700 ms the current page's tab is selected again.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[0].performClick();
                refreshPageFragment(0);
                loadScene(MengActivity2.this, "temp");
            }
        }, 500);

        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[pager.getCurrentItem()].performClick();
                refreshPageFragment(pager.getCurrentItem());


            }
        }, 700);
        // Checked after the refill above, so the saved tab list is appended only when the cache is
        // still empty, meaning nothing was restored into it.
        if(cache.size()==0){
            tabs.addAll(layer);
        }
        dropRestoredPages(pager, tabs.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bgMusicOn) {
            bgMusicPlayer.start();
        }
        // Asks again for a rewarded ad when none is loaded, unless adLoadState is 1.
        if(rewardedAd == null && adLoadState != 1) {
            showAdHint();
        }
        // Only the first resume attaches the adapter. handleIntent runs first so that the posted
        // reset, random or load work is queued before the pages exist.
        if(pager.getAdapter()==null) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleIntent(getIntent());
                    pager.setAdapter(pageAdapter);
                    if(pageAdapter.getLayerData(pager.getCurrentItem()).getColorConfig().size()>0){
                        layerToggleIcon.setImageResource(R.mipmap.layer_top);
                    }else{
                        layerToggleIcon.setImageResource(R.mipmap.layer_none);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<ImageInfo> imgInfos=new ArrayList<ImageInfo>();
        ArrayList<String> imgInfoKeys= new ArrayList<String>();
        // Flattens the image cache into two lists in the same order, so onRestoreInstanceState can
        // pair them back up by index.
        for(String key:RectMapLoader.cache.keySet()){
            imgInfos.add(RectMapLoader.cache.get(key));
            imgInfoKeys.add(key);
        }
        try {
            PersistentProperties.getInstance().write("imgInfo", imgInfos);
            PersistentProperties.getInstance().write("imgInfoKey", imgInfoKeys);
            PersistentProperties.getInstance().write("layer", tabs);
        } catch (IOException e) {
            e.printStackTrace();
        }


        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        if (bgMusicOn) {
            if(bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        }
        try {
            // This "temp" scene is what onRestoreInstanceState loads after a restart; it is
            // written on every stop.
            PersistentProperties.getInstance(getApplicationContext())
                    .write("temp", layerItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // layerItems is static, so it has to be emptied here or the next instance would start with
        // this one's parts.
        layerItems.clear();
        bgMusicPlayer.release();
        soundPool.release();
        faceImage.setImageBitmap(null);
        faceView.clear();
        if(billingUtil!=null) billingUtil.onDestroy(this);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onPageSelected(final int position) {
        // currentPage is updated before anything else, because onTouch and the item-click paths
        // read it.
        currentPage =position;
        if (suppressPageChange) {
            suppressPageChange = false;
        } else {
            // Only swipes reach here, since tab clicks set suppressPageChange. The strip is
            // scrolled so the selected tab sits at the left edge, using an equal share of the
            // container per tab: a 1000 px container with 5 tabs at page 3 gives a width of 200
            // and a target of 600, scrolling by 600 minus the current scroll.
            View firstVisibleView=findViewById(position + 3000);
            firstVisibleView.measure(0, 0);
            int width = firstVisibleView.getMeasuredWidth();

            if (tabContainer != null) {
                if (tabs != null && tabs.size() > 0) {
                    width = (tabContainer.getWidth() / tabs.size());// 希望的宽度
                }
            }
            int to = ((position % 100) * width);
            tabScroll.smoothScrollBy(to - tabScroll.getScrollX(), 0);
        }
        if(pageAdapter.getLayerData(pager.getCurrentItem()).getColorConfig().size()>0){
            layerToggleIcon.setImageResource(R.mipmap.layer_top);
        }else{
            layerToggleIcon.setImageResource(R.mipmap.layer_none);
        }
        // The old tab goes back to its plain icon before currentTabIndex moves, and then the new
        // tab gets its "_p.png" icon.
        Bitmap plainIcon=FileUtils.loadIconBitmap(this, tabs.get(currentTabIndex).getLog());
        tabIcons[currentTabIndex].setImageBitmap(plainIcon);
        currentTabIndex = position;
        Bitmap selectedIcon = FileUtils.loadIconBitmap(this, tabs.get(position).getLog().replace(".png", "_p.png"));
        tabIcons[currentTabIndex].setImageBitmap(selectedIcon);
        refreshPageFragment(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        bgMusicPlayer.pause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Asks again for a rewarded ad when none is loaded, unless adLoadState is 1.
        if(rewardedAd == null && adLoadState != 1) {
                showAdHint();
            }
        handleIntent(intent);
        // The delay lets the intent's posted scene work run before the pages reload their person
        // data.
        pager.postDelayed(new Runnable(){
            @Override
            public void run() {
                pageAdapter.flushPerson();
                pageAdapter.notifyDataSetChanged();

            }
        }, 200);
    }

    /**
     * Reads "fromPhoto" now and acts on the next frame. Without it, the lowercase "key" extra
     * chooses random or default; with it, the capitalized "Key" extra names the scene to load. On
     * the very first load the scene is loaded once more a frame later.
     */
    public final void handleIntent(Intent intent) {
        fromPhoto = intent.getBooleanExtra("fromPhoto", false);
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (!fromPhoto) {
                    firstLoad = false;
                    if("random".equals(intent.getStringExtra("key"))){
                        randomBtn(null);
                    }else {
                        resetBtn(null);
                    }
                } else {
                    final String key = intent.getStringExtra("Key");
                    loadScene(MengActivity2.this, key);
                    if (firstLoad) {
                        pager.post(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                loadScene(MengActivity2.this, key);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Finds the layer record whose scene id is in pendingSenceIds and whose time matches the part
     * group picked on the canvas, and returns that record's colors, or null when none matches.
     * Only the inner loop breaks, so when several records match the last one wins. clickedColors
     * receives a copy, emptied when nothing matched.
     */
    public List<Integer> collectSelectedColors(){
        List<Integer> clickedColor=null;
        for(int i=0;i<layerItems.size();i++){
            SceneNode item = layerItems.get(i);
            for (int j = 0; j < pendingSenceIds.size(); j++) {
                if (item.getSencePos() == pendingSenceIds.get(j).intValue()&&item.getTime() == faceView.getClickOnDrawListPosTime()) {
                    clickedColor = item.getColorTo();
                    break;
                }
            }
        }
        if(clickedColors==null){
            clickedColors=new ArrayList<Integer>();
        }
        clickedColors.clear();
        if(clickedColor!=null&&clickedColor.size()>0){
            clickedColors.addAll(clickedColor);
        }
        return clickedColor;
    }


    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position, long id) {
        RecycleAdapter recycleAdapter=(RecycleAdapter)adapter;
        recycleAdapter.setSelect(position);
        recycleAdapter.notifyDataSetChanged();
        int newSelect = recycleAdapter.getSelect();
        int oldSelect = recycleAdapter.getPreSelect();
        // A second tap on the item already selected counts as a double press; for color items this
        // removes the color instead of applying it.
        Boolean isDoublePress=newSelect  == oldSelect;
        final DataNode data = (DataNode) recycleAdapter.getItem(position);

        pendingNode=data;
        if(data!=null){
            adUnitName=data.getLog();
        }
        int type = recycleAdapter.getType();
        playSound(clickSoundOn, clickSoundId);
        data.toString();
        String message = position + ",Select:" + recycleAdapter.getSelect() + ",PreSelect:" + recycleAdapter.getPreSelect()
                + ",EnabledDelete:" + recycleAdapter.isEnabledDelete() + ",DoublePress:" + isDoublePress
                + ",pageSelectedIndex:" + this.currentPage;
        // Keep a copy of the current layers for undo
        ArrayList<SceneNode> clones = new ArrayList<SceneNode>();
        // Positions are pulled from the canvas into layerItems first, so the snapshot saved for
        // undo keeps any drags made since the last click.
        faceView.getMoveInfo(layerItems);
        for (int i = 0; i < layerItems.size(); i++) {
            clones.add(layerItems.get(i).clone());
        }
        undoStack.add(clones);
        // Type 1 adapters list parts and type 2 the color swatches. The first "ps" part opens
        // MengActivity1, locked parts go to the unlock dialog, and the rest are applied.
        if (type == 1) {

            if (data.isPs && position == 0) {
                Intent intent = new Intent(this, MengActivity1.class);
                startActivityForResult(intent, 13);
            } else {
                if(data.isLock()){
                    showUnlockDialog(data,position);
                }else{
                    selectNode(false, data, position,this.currentPage);
                }
            }
        } else if (type == 2) {
            int pageSelecteIndex = this.currentPage;
            // Swatch 0 opens the free color picker, with the current colors of the picked group
            // gathered into clickedColors first.
            if (position == 0) {
                collectSelectedColors();
                ColorPickerDialog colorPickerDialog =new ColorPickerDialog(this);
                colorPickerDialog.originalColor = statusBarColor;
                colorPickerDialog.height = findViewById(R.id.statusBarPlaceholder).getHeight();
                colorPickerDialog.clickListener = new SpinClickListener(MengActivity2.this);
                colorPickerDialog.colorChangedListener = new SecondColorChangeListener(MengActivity2.this);
                colorPickerDialog.show();
            }else if(data.getLog().endsWith("/clear.png")){
                ArrayList<Integer> clearList = new ArrayList<Integer>();
                clearList.addAll(pendingSenceIds);
                applyColorsNow(null, null, null, clearList, 0, pageSelecteIndex);
            } else {
                if (isDoublePress) {
                    ArrayList<Integer> clearList = new ArrayList<Integer>();
                    clearList.addAll(pendingSenceIds);
                    applyColorsNow(null, null, null, clearList, 0, pageSelecteIndex);
                    colorAdapter.setSelect(-1);
                    colorAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<Integer> pendingSence = new ArrayList<Integer>();
                    pendingSence.addAll(pendingSenceIds);
                    applyColorsNow(data.getColorNode(),data.getColorNodes(),data.getLog(), pendingSence, 0, pageSelecteIndex);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The canvas decides whether a part was hit, using the current tab's scene ids; the trash
        // only appears and deletes when it reports a hit.
        boolean consumed=faceView.onTouchEvent(event,tabs.get(currentPage).getTips(),currentPage);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(consumed) {
                    trashIcon.setVisibility(View.VISIBLE);
                    trashIcon.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Boolean trashContains = trashBounds.contains(event.getRawX(), event.getRawY());
                // The trash tint is changed only when the finger crosses the trash boundary, not
                // on every move.
                if(trashContains != touchInside) {
                    trashIcon.setBackgroundColor(Color.parseColor(trashContains?"#EEFF4040":"#EEFFAEB9"));
                    touchInside = trashContains;
                }
                break;
            case MotionEvent.ACTION_UP:
                trashIcon.setVisibility(View.GONE);
                boolean contains = trashBounds.contains(event.getRawX(), event.getRawY());
                if (contains) {
                    FaceDateView gone = faceView.deleteClickSence();
                    // Walks backward so removing an entry does not skip the next one. Every record
                    // sharing the deleted part's time and tab goes, which covers a parent part and
                    // its children.
                    for (int i = layerItems.size() - 1; gone != null && i >= 0; i--) {
                        if (layerItems.get(i).getTime() == gone.getTime() && layerItems.get(i).tabPos == gone.getTabPos()) layerItems.remove(i);
                    }
                    playSound(clickSoundOn, deleteSoundId);
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once the layout is measured, so the trash's size and position are known. It is
        // hidden right after and shown only while a part is being dragged.
        int w=trashIcon.getMeasuredWidth();
        int h=trashIcon.getMeasuredHeight();
        int[] screenXY=new int[2];
        trashIcon.getLocationInWindow(screenXY);
        trashBounds.set(screenXY[0],screenXY[1],screenXY[0]+w,screenXY[1]+h);
        trashIcon.setVisibility(View.GONE);
    }

    public final void addSceneItem(String iconName,List<Integer> color, int pos, int tabPos,long dated) {
        SceneNode s = new SceneNode(pos, color, tabPos,iconName,dated);
        // The record is kept even for the photo placeholder, whose picture arrives later through
        // the picker result.
        layerItems.add(s);
        if(pos == 0){
            // Position 0 is the background; the placeholder opens the photo picker
            if(iconName.equals("my_wp_add1")) {
                // Scene position 0 is the background; the "my_wp_add1" placeholder opens the image
                // picker at the canvas size with request code 11, whose result onActivityResult
                // turns into a photo background.
                helper.openImagePicker(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), 11);
            }else{
                faceView.setBackground(iconName);
            }
        }else {
            faceView.addSenceDraw(iconName, color, pos, tabPos,dated);
        }
    }
    /**
     * Within 15 minutes of the last claim, the chronometer shows the remaining time on each tick:
     * a claim 5 minutes ago shows 10 minutes left. Once the time is up, or when the stored time
     * lies in the future, the animated ready icon shows and the text is blank.
     */
    public final void updateTimerButton(){
        long elapsed = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0L);
        if (elapsed < 15 * 60 * 1000 && elapsed >= 0) {
            timerIcon.setBackgroundResource(R.mipmap.timer);
            timerChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                @Override
                public void onChronometerTick(Chronometer chronometer) {

                    long elapsed = System.currentTimeMillis() - PrefsUtil.getLong(getApplicationContext(), "preClickTime", 0L);
                    if (elapsed >= 15 * 60 * 1000) {
                        chronometer.stop();
                        timerChronometer.setText("");
                        timerIcon.setBackgroundResource(R.drawable.no_voucher);
                        timerAnimation = (AnimationDrawable) timerIcon.getBackground();
                        timerAnimation.start();

                    } else {
                        chronometer.setText(ImageHelper.formatDuration(15 * 60 * 1000 - elapsed));
                    }
                }

            });
            timerChronometer.setFormat("%s");
            timerChronometer.setBase(SystemClock.elapsedRealtime());
            timerChronometer.start();
        } else {
            timerIcon.setBackgroundResource(R.drawable.no_voucher);
            timerAnimation = (AnimationDrawable) timerIcon.getBackground();
            timerAnimation.start();
            timerChronometer.setText("");
        }
    }
    /**
     * Removes the part from the canvas and only the first layer record with that scene id,
     * matching on id alone.
     */
    public final void removeSence(int pos, int tabPos) {
        faceView.deleteSence(pos, tabPos);
        for (int i = 0; i < layerItems.size(); i++) {
            if (layerItems.get(i).getSencePos() == pos) {
                layerItems.remove(i);
                break;
            }
        }
    }

    /**
     * Builds a random outfit: one entry per random group on that group's tab, all sharing one
     * timestamp. Index 0 is swapped for 1 when that entry's scene id is 0, so such a group needs
     * at least two entries, and every group must be non-empty for nextInt.
     */
    public void randomBtn(View v) {
        redoStack.clear();
        undoStack.clear();
        loadedFromFile=false;
        faceView.clear();
        layerItems.clear();
        long dated=System.currentTimeMillis();
        for(int i=0;i<randomGroups.size();i++){
            ArrayList<DataNode> dataNodes = randomGroups.get(i);
            int tabPos=randomGroupTabs.get(i);
            int position=randomizer.nextInt(dataNodes.size());
            if(position==0&&dataNodes.get(0).getTips()==0)
                position=1;
            DataNode data=dataNodes.get(position);
            addSceneItem(data.getIcon(), data.getColorNode(), data.getTips(), tabPos, dated);

            ArrayList<DataNode> childResources = data.getDataNode();
            if (childResources != null && childResources.size() > 0) {
                for (int j = 0; j < childResources.size(); j++) {
                    DataNode childNode = childResources.get(j);
                    // 添加子数据
                    addSceneItem(childNode.getIcon(), childNode.getColorNode(),
                            childNode.getTips(), tabPos, dated);
                }
            }
        }
        pageAdapter.setSelecteds(layerItems);

    }

    public void resetBtn(View v) {
        redoStack.clear();
        undoStack.clear();
        loadedFromFile = false;
        layerItems.clear();
        faceView.clear();
        long pendingMillis = System.currentTimeMillis();
        for (int i = 0; i < defaultItems.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defaultItem = defaultItems.get(i);
            // The config stores the tab as text, so it must hold a whole number or parsing throws.
            Integer tabPos = Integer.parseInt(defaultItem.getTab());
            addSceneItem(defaultItem.getIcon(), defaultItem.getColor(), defaultItem.getTips(), tabPos, pendingMillis);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> subItems = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) defaultItem.getItem();
            if (subItems != null && subItems.size() > 0) {
                for (int i2 = 0; i2 < subItems.size(); i2++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean subItem = subItems.get(i2);
                    addSceneItem(subItem.getIcon(), subItem.getColor(), subItem.getTips(), tabPos, pendingMillis);
                }
            }
        }
        // The canvas is redrawn once after all defaults are added.
        faceView.Draw();
        pageAdapter.setSelecteds(layerItems);
    }


    public void saveBtn(View v) {
        final ColorOptionDialog myDialog = new ColorOptionDialog(this);
        myDialog.clickListener = new PhotoCaptureClickListener(MengActivity2.this);
        myDialog.show();
    }
    public void shareBtn(View v){
        // The picture is written as image.jpg under savePath, replacing the previous share, and
        // then handed to the share sheet.
        String filename=savePath + "image.jpg";
        Bitmap bp = faceView.getBitmap();
        ImageHelper.saveBitmapAsPng(bp, filename);
        ImageHelper.shareImage(filename, this);
    }

    /**
     * Only records whose scene id is in sences and whose time equals dated are updated, which
     * keeps colors on the one part group that was recolored.
     */
    public final void setColorsOnScenes(List<Integer> colorNode, List<List<Integer>> colorNodes,String colorFileName, List<Integer> sences,long dated) {
        for(int i =0;i<layerItems.size();i++) {
            if(sences.contains(layerItems.get(i).getSencePos())&&layerItems.get(i).getTime() == dated){
                layerItems.get(i).setColorTo(colorNode);
                layerItems.get(i).setColorTos(colorNodes);
                layerItems.get(i).setSences(sences);
                layerItems.get(i).setColorFile(colorFileName);
                layerItems.get(i).setTime(dated);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent e){
        // Always fails with a NullPointerException.
        throw null;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleEvent e){
        // Also receives this activity's own posts, which carry the value it has already set.
        bgMusicOn=e.flag;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityEvent e){
        clickSoundOn=e.flag;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent e) {
        // Posts tagged with this class come from this activity and are skipped. A "meng2" tag
        // means coins still to be counted up here; any other tag carries a new total to display.
        if(!getClass().toString().equals(e.text)) {
            if(e.text.equals("meng2")){
                addCoinsOverTime(e.count);
            }else {
                helper.setTextWithImages(e.count + "", coinText);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent e) {
        if(!getClass().toString().equals(e.text)) {
            updateTimerButton();
        }
    }

    public final void addPhotoBackground(String iconPath) {
        try {
            // The picked image is copied into the background folder under a name stamped with the
            // current millisecond, so repeated picks don't overwrite each other.
            String relativePath = ImageHelper.getIconBgPath(this)+"/bg"+System.currentTimeMillis()+".jpg";
            FileUtils.copyFile(new File(relativePath), new File(iconPath));
            long dated = System.currentTimeMillis();
            // Added at scene position 0 on the current page, which makes it the canvas background,
            // and registered with the adapter as a background choice.
            addSceneItem(relativePath,null, 0, currentPage, dated);
            pageAdapter.addBgData(relativePath);
        }catch(Exception e){}
    }

    public final void refreshPageFragment(int position){
        Boolean isColor = pageAdapter.getIsColor(position);
        // A color page takes the fragment just before it: position 4 on a color page refreshes
        // fragment 3.
        int page = isColor ? position - 1 : position;
        Fragment fragment = pageAdapter.getItem(page);
        if(fragment instanceof ImageViewFragment)
            ((ImageViewFragment) fragment).getFirstTips();
    }
    /**
     * For items with getDeleteAdd, delete set to true removes the item and its children and clears
     * the page's selection; otherwise the item is added. Calls in this file pass false.
     */
    public final void selectNode(Boolean delete, DataNode data, int position,int pageSelecteIndex) {
        data.toString();
        if (data.getDeleteAdd()) {
            if (delete) {

                removeSence(data.getTips(), pageSelecteIndex);
                ArrayList<DataNode> childResources = data.getDataNode();
                if (childResources != null
                        && childResources.size() > 0) {
                    for (int i = 0; i < childResources
                            .size(); i++) {
                        DataNode childNode = childResources
                                .get(i);
                        removeSence(childNode.getTips(), pageSelecteIndex);
                    }
                }
                ImageViewFragment fragment=(ImageViewFragment)pageAdapter.getItem(pageSelecteIndex);
                RecycleAdapter adapter = fragment.getAdapter();
                adapter.setSelect(-1);
                adapter.notifyDataSetChanged();
            } else {
                data.toString();
                System.out.println("data.getType()==1");
                applyNodeItems(data, position, pageSelecteIndex);
            }
        } else {
            applyNodeItems(data, position, pageSelecteIndex);
        }

    }

    /**
     * A rewarded ad is requested only while AdConfig.interstitialEnabled is set.
     */
    public final void showAdHint(){
        if (AdConfig.interstitialEnabled) {
            loadRewardedAd(getString(R.string.str_ad_free_msg));
        }
    }


    public void saveScene(final String fileName) {
        try {
            // Store the layers before the picture is merged
            faceView.getMoveInfo(layerItems);
            PersistentProperties.getInstance(getApplicationContext()).write(fileName, layerItems);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // On screens wider than the canvas target width, the visible image view is captured
        // instead of rendering the canvas bitmap.
        if(DeviceInfo.getScreenWidth() > FaceChangView.getWantW()){
            faceImage.setDrawingCacheEnabled(true);
            Bitmap bm = faceImage.getDrawingCache();
            if(bm!=null){
                ImageHelper.saveBitmapAsPng(bm, fileName);
            }
            faceImage.destroyDrawingCache();
            faceImage.setDrawingCacheEnabled(false);
        }else {
            ImageHelper.saveBitmapAsPng(faceView.getBitmap(), fileName);
        }
        // The gallery copy runs on its own thread after the picture file has been written above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.saveImageToGallery(fileName);
            }
        }).start();
    }

}
