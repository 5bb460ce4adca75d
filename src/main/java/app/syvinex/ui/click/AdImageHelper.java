/*
 * Builds the data behind a set of tabbed picker pages, and handles a few image tasks for the
 * screen that created it. loadTabConfig parses a tab config asset into one PageConfig per item and
 * pushes scene settings into static fields of the face views. It then fills the per-tab node lists
 * on a background thread through buildNodeList, which builds each node with toDataNode. The other
 * methods render digits as coin images, copy a file into the media store and open the single-image
 * picker, and all of them reach the Context through contextRef.
 */
package app.syvinex.ui.click;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.ImageHelper;
import app.image.RectMapLoader;
import app.model.PageConfig;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.gson.ConfigTabFromData;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangView;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangViewAll;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.support.base.common.io.FileUtils;

public class AdImageHelper {
    /**
     * Held softly, so get() can return null once the referent has been cleared under memory
     * pressure.
     */
    public SoftReference<Context> contextRef;
    public AdImageHelper(Context context) {
        contextRef = new SoftReference<>(context);
    }
    /**
     * Returns one page's nodes in display order. An add entry comes first when tips is 0, then the
     * page's image nodes, then one entry per file in the icon background directory, again only
     * when tips is 0.
     */
    public final ArrayList<DataNode> buildNodeList(PageConfig config) {
        ArrayList nodes = new ArrayList();
        if (config.getTips() == 0) {
            DataNode addNode;
            (addNode = this.toDataNode(config)).setLog("icon/f_add_dir.png");
            addNode.setIcon("my_wp_add1");
            addNode.setType(1);
            nodes.add(addNode);
        }

        // Uses the application's cached nodes when it already holds this page, and otherwise has
        // the application load them.
        if (BaseApplication.instance.isCached(config)) {
            nodes.addAll(BaseApplication.instance.readCache(config));
        } else {
            nodes.addAll(BaseApplication.instance.loadImageNodes(config));
        }

        if (config.getTips() == 0) {
            ArrayList bgNodes = new ArrayList();
            String bgDir = ImageHelper.getIconBgPath(contextRef.get());
            int index = 0;
            // Creating the directory first gives listFiles a real directory to read. It can still
            // return null on an I/O error, which the null check covers.
            FileUtils.ensureDir(bgDir, false);
            File[] files = (new File(bgDir)).listFiles();
            if (files != null && files.length > 0) {
                int count = files.length;

                while (index < count) {
                    File file;
                    DataNode node;
                    (node = this.toDataNode(config)).setLog((file = files[index]).getPath());
                    node.setIcon(file.getPath());
                    node.setNextUrl("addBg");
                    node.setType(1);
                    bgNodes.add(node);
                    ++index;
                }
            }

            nodes.addAll(bgNodes);
        }

        return nodes;
    }

    /**
     * Copies nextUrl, edit, tips and delete from the page. type is 2 for a negative tips and 1
     * otherwise, so tips -1 gives type 2 and tips 0 gives type 1.
     */
    public final DataNode toDataNode(PageConfig config) {
        DataNode node = new DataNode();
        node.setNextUrl(config.getNextUrl());
        node.setEdit(config.getEdit());
        node.setTips(config.getTips());
        node.setDelete(config.getDelete());
        node.setType(config.getTips() < 0 ? 2 : 1);
        return node;
    }

    /**
     * Returns the pages at once, but nodeLists and tabIndexes are filled later on a background
     * thread, so they may still be incomplete on return. defList is appended to, not replaced, and
     * any entries it already held also count toward the tab set.
     */
    public final ArrayList<PageConfig> loadTabConfig(String configPath, final ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList, final ArrayList<ArrayList<DataNode>> nodeLists, final ArrayList<Integer> tabIndexes, Boolean forAllFaces) {
        final ArrayList pages = new ArrayList();
        final ArrayList tabs = new ArrayList();

        try {
            ConfigTabFromData.ItemsBean items = ConfigTabFromData.objectFromData(RectMapLoader.readAsset(contextRef.get(), "xml/" + configPath)).getItems();
            // forAllFaces picks which face view receives the scene positions. Only the other
            // branch also sets MengActivity1.unlockPairs and the body-replace lists.
            if (forAllFaces) {
                FaceChangViewAll.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(), items.getSencePosAndColoursImage(), items.getListFairbChange(), items.getListTabSenceOnLast(), items.getListTabSenceMoreThanOne(), items.getListTabSenceSenceMoreThanOne());
                FaceChangViewAll.setInitSencePos(items.getTeXiao1SencePos(), items.getTeXiao2SencePos());
            } else {
                MengActivity1.unlockPairs = items.getListTitleStyle();
                FaceChangView.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(), items.getSencePosAndColoursImage(), items.getListFairbChange(), items.getListTabSenceOnLast(), items.getListTabSenceMoreThanOne());
                FaceChangView.setInitSencePos(items.getTeXiao1SencePos(), items.getTeXiao2SencePos());
                FaceChangView.setInitSencePos(items.getListBodyReplace(), items.getListTabSenceSenceOnLast(), items.getListTabSenceSenceMoreThanOne());
            }

            List<ConfigTabFromData.ItemsBean.DefBean> defs = items.getDef();
            defList.addAll(defs);

            int index;
            // Collects each distinct tab value once, in first-seen order.
            for(index = 0; index < defList.size(); ++index) {
                if (!tabs.contains(defList.get(index).getTab())) {
                    tabs.add(defList.get(index).getTab());
                }
            }

            List<ConfigTabFromData.ItemsBean.ItemBeanX> itemList = items.getItem();

            for(index = 0; index < itemList.size(); ++index) {
                ConfigTabFromData.ItemsBean.ItemBeanX item;
                (item = itemList.get(index)).getTitle();
                String icon = item.getIcon();
                PageConfig page;
                (page = new PageConfig()).setTitle(item.getTitle());
                page.setIcon(icon);
                page.setLog(item.getLog());
                page.setNextUrl(item.getNexturl());
                page.setNextBUrl(item.getNextBurl());
                // parseBoolean is true only for the text true, in any case; null or any other text
                // gives false.
                page.setEdit(Boolean.parseBoolean(item.getEdit()));
                page.setDelete(Boolean.parseBoolean(item.getDelete()));
                ArrayList colors = new ArrayList();
                List<ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean> colorConfigs;
                if (!(colorConfigs = item.getColorConfig()).isEmpty()) {
                    int colorIndex;
                    for(colorIndex = 0; colorIndex < colorConfigs.size(); ++colorIndex) {
                        ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean colorConfig;
                        PageConfig.ColorItem colorItem = new PageConfig.ColorItem((colorConfig = colorConfigs.get(colorIndex)).getIcon(), colorConfig.getTips());
                        colors.add(colorItem);
                    }
                }

                page.setColorConfig(colors);
                // tips must be an integer string. A parse failure is caught below, which leaves
                // pages holding the items parsed so far and starts no background thread.
                page.setTips(Integer.parseInt(item.getTips()));
                // layer is the item's position in the config list, the same number that tab values
                // are matched against below.
                page.setLayer(index);
                page.setSences(item.getSences());
                pages.add(page);
            }

            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // For each tab in order, the page whose index as a string equals the tab value
                    // is built. The two lists grow together, so one position pairs a node list
                    // with its page index. Example: tabs 2 then 0 give page 2's nodes, then page
                    // 0's, with tabIndexes [2, 0]. A tab with no matching page adds nothing.
                    for (int tabPos = 0; tabPos < tabs.size(); ++tabPos) {
                        for (int pagePos = 0; pagePos < pages.size(); ++pagePos) {
                            if (((String) tabs.get(tabPos)).equals("" + pagePos)) {
                                nodeLists.add(buildNodeList((PageConfig) pages.get(pagePos)));
                                tabIndexes.add(pagePos);
                            }
                        }
                    }
                }
            })).start();
        } catch (IOException e) {
            // Failures are only logged, and the method still returns the pages built before the
            // failure.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pages;
    }

    /**
     * Replaces each digit in text with its coin image by laying an ImageSpan over that character,
     * and leaves other characters as text. For 305, the spans cover positions 0, 1 and 2 with the
     * images for 3, 0 and 5.
     */
    public void setTextWithImages(CharSequence text, final TextView tv){
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        //For 0-9
        String ins[] = {"0","1","2","3","4","5","6","7","8","9"};
        int imageId[] = {R.mipmap.get_coin0,R.mipmap.get_coin1,R.mipmap.get_coin2,R.mipmap.get_coin3,R.mipmap.get_coin4,R.mipmap.get_coin5,R.mipmap.get_coin6,R.mipmap.get_coin7,R.mipmap.get_coin8,R.mipmap.get_coin9};
        for(int i = 0;i < 10;i++){
            Pattern pattern = Pattern.compile(ins[i]);
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()){

                ImageSpan is = new ImageSpan(contextRef.get(), imageId[i]);
                ssb.setSpan(is, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Posting runs setText on the view's UI thread, so this method can be called from a worker
        // thread.
        tv.post(new Runnable() {
            @Override
            public void run() {
                tv.setText(ssb);
            }
        });
    }

    /**
     * Copies the image at imgPath into the media store under a timestamped title, then asks the
     * media scanner to scan the original path. Returns true when nothing throws, and otherwise
     * logs the exception and returns false.
     */
    public boolean saveImageToGallery(String imgPath) {
        try {
            ContentResolver cr = contextRef.get().getContentResolver();
            MediaStore.Images.Media.insertImage(cr, imgPath, "photo" + System.currentTimeMillis() + ".jpg", null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath));
            contextRef.get().sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the single-select image picker. refTag is the request code the result comes back with.
     */
    public void openImagePicker(int prefSizeWidth, int prefSizeHeight, int refTag) {
        Boolean hasCamera = false;

        PackageManager pm = contextRef.get().getPackageManager();
        // Crop and camera options both follow this check, so a device without any camera gets
        // neither.
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            //这个设备有摄像头
            hasCamera = true;
            Log.i("camera","support");
        }else{
            //这个设备没有摄像头
            Log.i("camera","non-support");
        }
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLACK)
                .statusBarColor(contextRef.get().getResources().getColor(R.color.picker_bar))
                .title(contextRef.get().getString(R.string.picker_title))
                .titleColor(Color.BLACK)
                .titleBgColor(contextRef.get().getResources().getColor(R.color.picker_bar))
                .allImagesText(contextRef.get().getString(R.string.picker_all_images))
                .cropSize(prefSizeWidth, prefSizeHeight, prefSizeWidth, prefSizeHeight)
                .needCrop(hasCamera)
                .needCamera(hasCamera)
                .maxNum(4)
                .build();
        Object context = contextRef.get();
        ISNav selector = ISNav.getInstance();
        // Starts the picker only for an Activity or Fragment; any other context starts nothing.
        if (context instanceof Activity) {
            ISListActivity.startForResult((Activity)context, config, refTag);
        } else if (context instanceof Fragment) {
            ISListActivity.startForResult((Fragment)context, config, refTag);
        }
    }
}
