/*
 * Process-wide setup: initializes ads, screen scaling, the database, image loading and analytics.
 * It then reads page configs from JSON assets on a background thread. The tab list comes from
 * config1.json. Each tab with negative tips is parsed as colour nodes; every other tab is parsed
 * as image nodes. Image nodes are cached in memory and in a persistent store, keyed by resolved
 * URL plus version name. Colour nodes are cached in memory only, keyed by their source path. A
 * separate single-thread task stores the device id and posts it to a remote endpoint. The returned
 * status bits switch the static AdConfig flags and are also saved to preferences.
 */
package cn.qz.furry.syvinex.app;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import cn.qz.furry.syvinex.AppOpenManager;
import cn.qz.furry.syvinex.gson.ConfigColorFromData;
import cn.qz.furry.syvinex.gson.ConfigImageFromData;
import cn.qz.furry.syvinex.gson.ConfigTabFromData;
import cn.qz.furry.syvinex.gson.DataNode;

import app.image.DeviceInfo;
import app.image.PersistentProperties;
import app.image.PrefsUtil;
import app.image.RectMapLoader;
import app.ads.AdConfig;
import app.model.PageConfig;
import app.furry.syvinex.core.setup.AnalyticsManager;
import app.furry.syvinex.core.setup.ScreenAdapter;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.missingsplits.MissingSplitsManager;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.litepal.LitePal;

public class BaseApplication extends MultiDexApplication {
    /**
     * Set in onCreate before any loader runs; the loaders read through this field, which refers to
     * the same object as this.
     */
    public static BaseApplication instance;
    public int poolSize = 16;
    public HashMap<String, ArrayList<DataNode>> nodeCache = new HashMap<>();
    /**
     * Keys are the resolved URL plus the version name for image pages, and the raw source path for
     * colour pages. The loader thread fills it while screens read it, so each call is synchronized.
     */
    public Map<String, ArrayList<DataNode>> dataCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Null until ensureCacheStore runs, which isCached, readCache and saveCache each call first.
     */
    public PersistentProperties cacheStore;

    /**
     * Replaced as a whole by the loader thread, so readers see the empty initial list until
     * loadTabs returns.
     */
    public ArrayList<PageConfig> tabs = new ArrayList<>();

    /**
     * Returns null if the lookup throws; string concatenation then turns that into the text "null"
     * inside cache keys.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            String pkName = context.getPackageName();
            version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    /**
     * Checks only the persistent store, not dataCache. Because the key uses resolveUrl, switching
     * toggle_style changes which entry is looked up.
     */
    public Boolean isCached(PageConfig t) {
        String p = resolveUrl(t);
        ensureCacheStore();
        return cacheStore.containsKey(p + getVersionName(instance));
    }

    /**
     * All three flags are reset to true first, so a later status can turn ads back on. Example:
     * status 6 (4|2) disables interstitial and rewarded ads but leaves adsEnabled true; status 0
     * enables everything.
     */
    public void applyAdsStatus(int status) {
        AdConfig.interstitialEnabled = true;
        AdConfig.rewardedEnabled = true;
        AdConfig.adsEnabled = true;
        int entranceAds = status & 4;
        if (entranceAds > 0) {
            AdConfig.interstitialEnabled = false;
        }
        int exitAds = status & 2;
        if (exitAds > 0) {
            AdConfig.rewardedEnabled = false;
        }
        int allAdsOff = status & 1;
        if (allAdsOff > 0) {
            AdConfig.adsEnabled = false;
        }

    }

    /**
     * The lock covers only building and queuing the request; the response arrives later in the
     * callback, outside this block.
     */
    public void fetchAdsConfig() {
        synchronized (this) {
            HashMap<String, String> params = new HashMap<>();
            String did = "";
            String osname = "";
            String pgname = "";
            // With no stored device id, the configured name is encoded and sent in its place.
            if (TextUtils.isEmpty(AdConfig.deviceId)) {
                did = getEncodedInfo("" + AdConfig.adConfigName);
            } else
                did = getEncodedInfo("" + AdConfig.deviceId);
            params.put("DEVICE_ID", did);
            osname = getEncodedInfo(AdConfig.adPlacementId);
            params.put("OS_NAME", osname);
            pgname = getEncodedInfo("" + AdConfig.adUnitId);
            params.put("PG_NAME", pgname);
            for (Map.Entry<String, String> kv : params.entrySet()) {
                String k = kv.getKey();
                String v = kv.getValue();
            }
            OkHttpUtils
                    .post()//
                    .params(params)
                    .url("https://config.example/app/AdsConfig.php")//
                    .build()//
                    .execute(new StringCallback() {
                        // Errors are ignored, so whatever flags were set before stay in force.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The status flags follow the last "AdsStatus:" marker
                            if (!TextUtils.isEmpty(response)) {
                                int p = response.lastIndexOf("AdsStatus:");
                                if (p >= 0) {
                                    p += "AdsStatus:".length();
                                    if (p < response.length()) {
                                        // Example: for "ok AdsStatus: 5\n", the text after the
                                        // marker trims to "5"; that gives adsEnabled and
                                        // interstitialEnabled both false.
                                        String text = response.substring(p).trim();
                                        // The whole trimmed text must be digits, so "3 ok" or a
                                        // negative value is rejected and nothing changes.
                                        if (Pattern.compile("[0-9]+").matcher(text).matches()) {
                                            int status = Integer.parseInt(text);
                                            // The status is saved before it is applied, so the
                                            // stored value matches the flags now in effect.
                                            saveAdsStatus(status);
                                            applyAdsStatus(status);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void saveAdsStatus(int status) {
        PrefsUtil.putInt(this, "AdsStatus", status);
    }

    @Override
    public void onCreate() {
        MissingSplitsManager manager = MissingSplitsManagerFactory.create(this);
        // When required splits are missing, the library disables the app and setup stops before
        // super.onCreate.
        if (manager.disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();
        // Assigned before everything below, because the loaders and caches reach the application
        // through instance.
        instance = this;
        //组件初始化
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                }
                RequestConfiguration requestConfiguration =
                        new RequestConfiguration.Builder()
                                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                                .build();

                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        });
        // The instance registers itself for lifecycle events in its constructor, so no field is
        // needed.
        new AppOpenManager(this);

        // onConfigurationChanged passes the same width to ScreenAdapter.update.
        new ScreenAdapter(this, 1080.0F).apply();

        LitePal.initialize(this);
        initImageLoader();
        initAnalytics();
        // Returns at once; the parsing runs on its own thread.
        loadAllConfigs();

        // Fetching the config needs AdConfig.deviceId, so the id must be stored first. Any exception
        // skips the fetch.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The chained assignment sets both the AdConfig and the local static id before
                    // fetchAdsConfig reads AdConfig.deviceId.
                    AdConfig.deviceId = deviceId = DeviceInfo.getAndroidId();
                    PrefsUtil.putString(BaseApplication.this, "mDEVICE_ID_AndroidId", deviceId);
                    fetchAdsConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String deviceId;

    /**
     * Reads "xml/" + source from assets and turns each tab item into a PageConfig whose layer is
     * its index. A non-numeric tips value makes parseInt throw; the catch then returns the tabs
     * built so far.
     */
    public final ArrayList<PageConfig> loadTabs(String source) {
        ArrayList<PageConfig> nodes = new ArrayList<>();
        try {
            ConfigTabFromData config = ConfigTabFromData.objectFromData(RectMapLoader.readAsset(this, "xml/" + source));
            List<ConfigTabFromData.ItemsBean.ItemBeanX> nodeX = config.getItems().getItem();
            for (int i = 0; i < nodeX.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX node = nodeX.get(i);
                PageConfig info = new PageConfig();
                info.setTitle(node.getTitle());
                info.setIcon(node.getIcon());
                info.setLog(node.getLog());
                info.setNextUrl(node.getNexturl());
                info.setNextBUrl(node.getNextBurl());
                // parseBoolean yields true only for "true", ignoring case; null or any other text
                // gives false.
                info.setEdit(Boolean.parseBoolean(node.getEdit()));
                info.setDelete(Boolean.parseBoolean(node.getDelete()));
                info.setTips(Integer.parseInt(node.getTips()));
                info.setLayer(i);
                nodes.add(info);
            }
        } catch (
                IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodes;
    }

    /**
     * Returns cached nodes when present. Otherwise it parses the resolved asset into type-1 nodes,
     * each with optional child nodes, and stores the result in both caches. If parsing fails,
     * nothing is cached and an empty list is returned, so a later call parses again.
     */
    public ArrayList<DataNode> loadImageNodes(PageConfig pageConfig) {

        String nextUrl = resolveUrl(pageConfig);
        ArrayList<DataNode> nodes = new ArrayList<>();
        if (instance.isCached(pageConfig)) {
            nodes.addAll(instance.readCache(pageConfig));
        } else {
            try {
                ArrayList<DataNode> nodesTmp = new ArrayList<>();
                ConfigImageFromData c = ConfigImageFromData.objectFromData(RectMapLoader.readAsset(instance, nextUrl));
                List<ConfigImageFromData.ItemsBean> nodeX = c.getItems();
                for (int i = 0; i < nodeX.size(); i++) {
                    ConfigImageFromData.ItemsBean node = nodeX.get(i);
                    // createNode chooses a type from the page's tips, but setType(1) below
                    // overrides it.
                    DataNode info = createNode(pageConfig);
                    ArrayList<Integer> c1 = new ArrayList<>();
                    c1.addAll(node.getColor());
                    info.setLog(node.getLog());
                    info.setIcon(node.getIcon());
                    info.setTips(node.getTips());
                    // Concatenating with "" turns null into "null", so only a value whose text is
                    // exactly "true" locks the node.
                    String islock = "" + node.getIslock();
                    info.setLock("true".equals(islock));
                    info.setType(1);
                    info.setColorNode(c1);
                    info.setDelete(c.isDelete());
                    List<ConfigImageFromData.ItemsBean.ItemBean> nodeV = node.getItem();
                    // Child nodes are attached only when the item has at least one; otherwise the
                    // node's dataNode is left unset.
                    if (nodeV != null && nodeV.size() > 0) {
                        ArrayList<DataNode> nodes1 = new ArrayList<>();
                        for (int j = 0; j < nodeV.size(); j++) {
                            ConfigImageFromData.ItemsBean.ItemBean node1 = nodeV.get(j);
                            ArrayList<Integer> c2 = new ArrayList<>();
                            c2.addAll(node1.getColor());
                            DataNode info1 = createNode(pageConfig);
                            info1.setIcon(node1.getIcon());
                            info1.setTips(node1.getTips());
                            info1.setColorNode(c2);
                            info1.setEdit(node1.isEdit());
                            info1.setType(1);
                            info1.setDelete(c.isDelete());
                            nodes1.add(info1);
                        }
                        info.setDataNode(nodes1);
                    }
                    nodesTmp.add(info);
                }
                // Nodes are copied out only after the whole loop succeeds, so a mid-list failure
                // never yields a partial page.
                nodes.addAll(nodesTmp);
                instance.saveCache(pageConfig, nodesTmp);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return nodes;
    }

    /**
     * Memory is checked first, then the persistent store, and a successful persistent read is
     * copied into memory. A failed read returns a fresh empty list without caching it, so the next
     * call reads again.
     */
    public ArrayList<DataNode> readCache(PageConfig info) {
        String u = resolveUrl(info);
        if (dataCache.containsKey(u + getVersionName(instance))) {
            return dataCache.get(u + getVersionName(instance));
        }
        ensureCacheStore();
        try {
            ArrayList<DataNode> data = (ArrayList<DataNode>) cacheStore.read(u + getVersionName(instance));
            dataCache.put(u + getVersionName(instance), data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The memory cache is updated only after the persistent write succeeds. On an IOException both
     * caches are left unchanged and false is returned.
     */
    public Boolean saveCache(PageConfig info, ArrayList<DataNode> nodes) {
        ensureCacheStore();
        try {
            String u = resolveUrl(info);
            cacheStore.write(u + getVersionName(instance), nodes);
            dataCache.put(u + getVersionName(instance), nodes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The B URL is used only when toggle_style is on and the page has a non-empty B URL. Example:
     * with the style off, or with an empty B URL, the plain next URL is returned.
     */
    public final String resolveUrl(PageConfig info) {
        String u = info.getNextUrl();
        if (isToggleStyle() && !TextUtils.isEmpty(info.getNextBUrl())) {
            u = info.getNextBUrl();
        }
        return u;
    }

    /**
     * Copies the page's URL and flags. A negative tips value gives type 2 and any other gives type
     * 1, the same split loadAllConfigs uses to choose colour or image parsing.
     */
    public final DataNode createNode(PageConfig pageConfig) {
        DataNode node = new DataNode();
        node.setNextUrl(pageConfig.getNextUrl());
        node.setEdit(pageConfig.getEdit());
        node.setTips(pageConfig.getTips());
        node.setDeleteAdd(pageConfig.getDelete());
        int tipsType = pageConfig.getTips();
        if (tipsType < 0) {
            node.setType(2);
        } else
            node.setType(1);

        return node;
    }

    /**
     * The loaded lists are discarded; the thread exists to fill the caches before screens ask for
     * them.
     */
    public void loadAllConfigs() {
        new Thread(new Runnable() {
            public void run() {
                tabs = loadTabs("config1.json");
                for (int i = 0; i < tabs.size(); i++) {
                    int tipsType = tabs.get(i).getTips();
                    if (tipsType < 0) {
                        // Colour pages use the plain next URL; toggle_style is not applied here.
                        loadColorNodes(tabs.get(i).getNextUrl());
                    } else
                        loadImageNodes(tabs.get(i));
                }
            }
        }).start();

    }

    /**
     * Caches by the raw source path only, with no version name and no persistent store. The list
     * is cached even after a parse failure, so a broken source stays as its partial or empty list
     * for the rest of the process.
     */
    public ArrayList<DataNode> loadColorNodes(String source) {
        ArrayList<DataNode> nodes = new ArrayList<>();
        if (dataCache.containsKey(source)) {
            nodes.addAll(dataCache.get(source));
        } else {
            try {

                ConfigColorFromData config = ConfigColorFromData.objectFromData(RectMapLoader.readAsset(instance, source));
                ConfigColorFromData.ItemsBean nodeX = config.getItems();
                List<ConfigColorFromData.ItemsBean.ItemBean> items = nodeX.getItem();
                for (int i = 0; i < items.size(); i++) {
                    ConfigColorFromData.ItemsBean.ItemBean item = items.get(i);
                    DataNode dataNode = new DataNode();
                    dataNode.setIcon(item.getIcon());
                    dataNode.setLog(item.getLog());
                    ArrayList<Integer> positions = new ArrayList<>();
                    // The item's single colour is stored as a three-element list in red, green,
                    // blue order.
                    positions.add(item.getColor().getR());
                    positions.add(item.getColor().getG());
                    positions.add(item.getColor().getB());
                    dataNode.setColorNode(positions);
                    dataNode.setColorNodes(item.getColors());
                    // Scenes, URLs, edit and tips come from the shared items object, so every node
                    // of the page carries the same values.
                    dataNode.setSenceNode(nodeX.getSences());
                    dataNode.setPreUrl(nodeX.getPreurl());
                    dataNode.setNextUrl(nodeX.getNexturl());
                    String edit = nodeX.getEdit();
                    dataNode.setEdit(Boolean.parseBoolean(edit));
                    String tips = nodeX.getTips();
                    dataNode.setTips(Integer.parseInt(tips));
                    dataNode.setType(2);
                    nodes.add(dataNode);

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataCache.put(source, nodes);
        }
        return nodes;
    }

    /**
     * Serialize an object into a Base64 encoded string and store this encoded string
     * under the given key
     * <p>
     * param key  - key under which the value is stored
     * param value - value to be written
     */
    public final void writeSerialized(String key, Object value) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(value);
        String encoded = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        PrefsUtil.putString(instance, key, encoded);
    }

    /**
     * Fetch a string representing an object stored under the given key, decode that string,
     * and return the resulting object
     * param key           - key for data requested
     * return the deserialized object.
     */
    public final Object readSerialized(String key) throws IOException, ClassNotFoundException, NullPointerException {
        // An absent key gives empty bytes, and ObjectInputStream then fails reading the stream
        // header with an IOException.
        String encoded = PrefsUtil.getString(instance, key, "");
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputstream = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(byteArrayInputstream);
        return ois.readObject();
    }

    /**
     * Read from preferences on every call with default false, so changing the preference
     * immediately changes resolveUrl and the cache keys.
     */
    public Boolean isToggleStyle() {
        return PrefsUtil.getBoolean(getApplicationContext(), "toggle_style", false);
    }

    /**
     * Release memory when trim
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets Glide free cache memory in proportion to the level the system reports.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenAdapter.update(this, 1080.0F);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's whole memory cache.
        Glide.get(this).clearMemory();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     *  配置图片加载组件
     */
    public final void initImageLoader() {
        // Creates the Glide singleton up front so the first image load does not pay that cost.
        Glide.get(this);

        // The image selector displays every picture through Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String uri, ImageView imageView) {
                Glide.with(context).load(uri).into(imageView);
            }
        });
    }

    /**
     *    数据统计
     */
    public final void initAnalytics() {
        AnalyticsManager.getInstance().init(this);
    }

    public final void ensureCacheStore() {
        // Lazily fetches the singleton store; later calls reuse the same reference.
        if (cacheStore == null) {
            cacheStore = PersistentProperties.getInstance();
        }
    }

    public String getEncodedInfo(String name) {
        return AdConfig.resolveConfigValue(getApplicationContext(), name);
    }
}
