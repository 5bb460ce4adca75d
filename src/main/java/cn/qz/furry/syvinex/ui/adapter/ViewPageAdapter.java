/*
 * Builds one item list and one page fragment per tab config, kept index-aligned across tabs, lists
 * and fragments, and serves those fragments to a pager. Each list is loaded by kind: colour nodes
 * for negative tips, an add entry plus saved pictures for the "addPeople" page, and the helper's
 * node list otherwise. Later changes, such as reloads, unlocks, selections and added backgrounds,
 * mutate these same list objects in place and then tell the page's fragment or its adapter to
 * redraw. Unlocked names build up in a set and are applied again after every reload, so freshly
 * loaded nodes whose log is in the set come back unlocked.
 */
package cn.qz.furry.syvinex.ui.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.image.ImageHelper;
import app.model.PageConfig;
import app.model.SceneNode;
import app.syvinex.ui.click.AdImageHelper;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.fragment.ImageViewBgFragment;
import cn.qz.furry.syvinex.ui.fragment.ImageViewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * One live fragment per tab: ImageViewBgFragment for the background page (tips 0), an
 * ImageViewFragment for the others. Colour pages (negative tips) list colours; the "addPeople"
 * page lists the people saved by the character editor after an entry that opens it.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    /**
     * Static copy of the click listener; each new adapter overwrites it with its own listener.
     */
    public static RecycleAdapter.OnItemClickListener onItemClickTemp;

    public Context context;
    public RecycleAdapter.OnItemClickListener listener;
    public ArrayList<PageConfig> tabs;
    /**
     * Entry i is the same list object handed to fragment i, which is why reload and addBgData
     * change it in place rather than replace it.
     */
    public ArrayList<ArrayList<DataNode>> lists = new ArrayList<>();
    public ArrayList<ImageViewFragment> fragments = new ArrayList<>();
    public HashSet<String> unlocked = new HashSet<>();
    public AdImageHelper helper;

    public ViewPageAdapter(FragmentManager fm, Context context, RecycleAdapter.OnItemClickListener listener, ArrayList<PageConfig> tabs) {
        super(fm);
        this.context = context;
        this.listener = listener;
        this.tabs = tabs;
        onItemClickTemp = listener;
        helper = new AdImageHelper(context);
        for (int i = 0; i < tabs.size(); i++) {
            PageConfig page = tabs.get(i);
            ArrayList<DataNode> nodes = loadNodes(page);
            lists.add(nodes);
            // Type 2 marks a colour page (negative tips) and 1 any other page; tips 0 also picks
            // the background fragment class.
            int type = page.getTips() < 0 ? 2 : 1;
            fragments.add(page.getTips() == 0 ? new ImageViewBgFragment(context, listener, nodes, type, i) : new ImageViewFragment(context, listener, nodes, type, i));
        }
    }

    ArrayList<DataNode> loadNodes(PageConfig page) {
        if (page.getTips() < 0) {
            return BaseApplication.instance.loadColorNodes(page.getNextUrl());
        }
        if (!"addPeople".equals(page.getNextUrl())) {
            return helper.buildNodeList(page);
        }
        // The people page starts with an add entry (folder icon as log, empty icon, isPs set),
        // followed by the saved pictures.
        ArrayList<DataNode> nodes = new ArrayList<>();
        DataNode add = helper.toDataNode(page);
        add.setLog("icon/f_add_dir.png");
        add.setIcon("");
        add.isPs = true;
        nodes.add(add);
        // listFiles gives null when the myFace folder is missing, which leaves only the add entry.
        // Otherwise pictures are sorted newest modification first, and only .jpg and .png names
        // are kept, each using its path as both log and icon.
        File[] files = new File(ImageHelper.getStoragePath(context) + "/myFace").listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) {
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                    DataNode person = helper.toDataNode(page);
                    person.setLog(f.getPath());
                    person.setIcon(f.getPath());
                    nodes.add(person);
                }
            }
        }
        return nodes;
    }

    /** Reloads page i's nodes in place, keeping unlocks. */
    void reload(int i) {
        // Clearing and refilling keeps the list object the fragment holds; applyUnlocks then lifts
        // locks on the fresh nodes and notifies every page's adapter.
        lists.get(i).clear();
        lists.get(i).addAll(loadNodes(tabs.get(i)));
        applyUnlocks();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public PageConfig getLayerData(int position) {
        return tabs.get(position);
    }

    public Boolean getIsColor(int position) {
        return tabs.get(position).getTips() < 0;
    }

    public void setListUnLock(ArrayList<String> names) {
        unlocked.addAll(names);
        applyUnlocks();
    }

    public void addUnLock(String name) {
        unlocked.add(name);
        applyUnlocks();
    }

    /**
     * A node is unlocked when its log is in the set; nothing here locks a node again.
     */
    void applyUnlocks() {
        for (int i = 0; i < lists.size(); i++) {
            for (DataNode node : lists.get(i)) {
                if (node.isLock() && unlocked.contains(node.getLog())) {
                    node.setLock(false);
                }
            }
            fragments.get(i).getAdapter().notifyDataSetChanged();
        }
    }

    /** Marks on each page the item a step draws (the last such step), or none. */
    public void setSelecteds(ArrayList<SceneNode> steps) {
        // Steps are scanned in order and each match overwrites icon, so if steps A then B both
        // match nodes of a page, B's icon is selected. Steps with a null Filename are ignored, and
        // a page with no match gets an empty string.
        for (int i = 0; i < lists.size(); i++) {
            String icon = "";
            for (SceneNode step : steps) {
                for (DataNode node : lists.get(i)) {
                    if (step.Filename != null && step.Filename.equals(node.getIcon())) {
                        icon = node.getIcon();
                    }
                }
            }
            fragments.get(i).getAdapter().setSelect(icon);
        }
    }

    /** Reloads the pages that have a second-style list, after the style preference changed. */
    public void toggleFragments(Activity activity) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getNextBUrl() != null && !tabs.get(i).getNextBUrl().isEmpty()) {
                reload(i);
            }
        }
    }

    /** Adds a copied photo to the background page. */
    public void addBgData(String path) {
        // Only the first tab with tips 0 receives the node, since the return ends the loop there.
        // The node is appended after the loaded items, tagged nextUrl "addBg" and type 1, and the
        // fragment refreshes directly without applyUnlocks.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTips() == 0) {
                DataNode node = helper.toDataNode(tabs.get(i));
                node.setLog(path);
                node.setIcon(path);
                node.setNextUrl("addBg");
                node.setType(1);
                lists.get(i).add(node);
                fragments.get(i).refresh();
                return;
            }
        }
    }

    /** Reloads the people pages from the saved pictures. */
    public void flushPerson() {
        for (int i = 0; i < tabs.size(); i++) {
            if ("addPeople".equals(tabs.get(i).getNextUrl())) {
                reload(i);
            }
        }
    }
}
