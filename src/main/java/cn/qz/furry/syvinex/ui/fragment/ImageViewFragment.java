/*
 * Shows a list of DataNode items in a vertical grid through a RecycleAdapter, choosing the column
 * count and item type from the first item when constructed. On save the list goes both to the
 * application's nodeCache and to serialized storage under "layerImage" plus the class name plus
 * the tab position, while the other values go into the Bundle under keys that include the class
 * name. onViewStateRestored reads the values back in that order, builds an adapter if there is
 * none and reattaches it to the grid. After 300 ms it refreshes the adapter and swaps in the click
 * listener held by ViewPageAdapter.
 */
package cn.qz.furry.syvinex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.base.BaseFragment;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import cn.qz.furry.syvinex.ui.adapter.ViewPageAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class ImageViewFragment extends BaseFragment
{
    public int type = 0;
    /**
     * Part of the storage key, so each tab's list is saved under its own entry.
     */
    public int tabPos = 0;
    public ArrayList<DataNode> images = new ArrayList<>();
    public Boolean people = false; //whether the items are shown as people
    /**
     * Grid span count: 8 for text lists, 3 for people lists, otherwise 5.
     */
    public int columns = 5;

    public RecycleAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public Context context;
    public RecycleAdapter.OnItemClickListener itemClickListener;

    public ImageViewFragment() {}

    public  RecycleAdapter getAdapter(){
        return adapter;
    }

    public int getItemCount() {
        return images.size();
    }

    /**
     * Linear scan that returns the first position whose icon equals the argument, or -1; the
     * argument must not be null.
     */
    public int indexOfIcon(String icon) {
        int cur = -1;
        for(int j = 0; j < images.size(); j++) {
            DataNode node = images.get(j);
            String ri = node.getIcon();
            if(icon.equals(ri)){
                return j;
            }
        }
        return cur;
    }

    /**
     * Returns -1 for an empty list, a null first item or any other exception, and otherwise
     * returns the first item's tips.
     */
    public int getFirstTips() {
        try{
            DataNode node = images.get(0);
            if(node == null)
                return -1;
            return node.getTips();
        }catch(Exception e) {
            return -1;
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter shares this list reference rather than a copy made here.
     */
    public void setImages(ArrayList<DataNode> datanode) {
        this.images = datanode;
        adapter.setLoadImageList(images);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layer_image, container, false);

        recyclerView = v.findViewById(R.id.image_grid);
        layoutManager = new GridLayoutManager(context, columns, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // getClass gives the runtime class, so a subclass writes under its own key and not
            // under this class's name.
            BaseApplication.instance.nodeCache.put("layerImage" + getClass().getName() + tabPos, images);
            try {
                // A failed write is only logged, and the in-memory cache entry put above still
                // holds the list.
                BaseApplication.instance.writeSerialized("layerImage" + getClass().getName() + tabPos, images);
            } catch (IOException e) {
                e.printStackTrace();
            }

            outState.putBoolean("isPeople" + getClass().getName(), people);
            outState.putInt("txtNumColumns" + getClass().getName(), columns);

            outState.putInt("Type" + getClass().getName(), type);
            outState.putInt("TabPos" + getClass().getName(), tabPos);
            // Any exception other than the IOException ends the save at the point where it was
            // thrown, so the keys after it are not written and it is not reported.
            super.onSaveInstanceState(outState);
        }catch(Exception e) {}
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            // Empties the current list in place, which any holder of the same reference, such as
            // the adapter, also sees.
            images.clear();

            // A missing key gives type 1 and tab position 0.
            type = savedInstanceState.getInt("Type" + getClass().getName(), 1);
            tabPos = savedInstanceState.getInt("TabPos" + getClass().getName(), 0);
            itemClickListener = ViewPageAdapter.onItemClickTemp;
            people = savedInstanceState.getBoolean("isPeople" + getClass().getName(), people);
            columns = savedInstanceState.getInt("txtNumColumns" + getClass().getName(), 0);
            // tabPos must be restored before this lookup because it is part of the key.
            ArrayList<DataNode> datas = BaseApplication.instance.nodeCache.get("layerImage" + getClass().getName() + tabPos);
            try {
                // The serialized copy replaces the cached one whenever the read does not throw. On
                // IOException or ClassNotFoundException the nodeCache value stays, and with neither
                // the list stays empty.
                datas = (ArrayList<DataNode>) BaseApplication.instance.readSerialized("layerImage" + getClass().getName() + tabPos);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (datas != null) {
                this.images = datas;
            }

            // An adapter that still exists on this instance is reused; otherwise one is built,
            // person-type when the people flag is set.
            if(adapter == null) {
                adapter = new RecycleAdapter(getActivity(), (people ? RecycleAdapter.ItemType.ITEM_TYPE_PERSON : RecycleAdapter.ItemType.ITEM_TYPE_IMAGE), type, tabPos, images);
                adapter.setOnItemClick(itemClickListener);
            }
            layoutManager = new GridLayoutManager(context, columns, RecyclerView.VERTICAL, false);
            // onViewStateRestored runs after the view is created, so getView returns the inflated
            // layout here.
            recyclerView = getView().findViewById(R.id.image_grid);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


            // After 300 ms the adapter is refreshed and takes whatever listener ViewPageAdapter
            // holds at that moment, which may differ from the one read above.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClick(ViewPageAdapter.onItemClickTemp);
                    recyclerView.postInvalidate();
                }
            }, 300);
        }
    }

    @SuppressLint("ValidFragment")
    public ImageViewFragment(Context context, RecycleAdapter.OnItemClickListener listener, ArrayList<DataNode> datanode, int type, int tabPos){
        this.context = context;
        images = datanode;
        itemClickListener = listener;
        this.type = type;
        this.tabPos = tabPos;
        if(images != null && images.size()>0){
            // The first item decides the layout: a next URL containing "txt" or a log containing
            // "txt/" gives 8 columns, a next URL of exactly "addPeople" gives 3 and marks the
            // items as people, and anything else keeps 5.
            if(images.get(0).getNextUrl().contains("txt") || images.get(0).getLog().contains("txt/")){
                columns = 8;
            }else if(images.get(0).getNextUrl().equals("addPeople")){
                people = true;
                columns = 3;
            }
        }
        adapter = new RecycleAdapter(context, (people ?RecycleAdapter.ItemType.ITEM_TYPE_PERSON: RecycleAdapter.ItemType.ITEM_TYPE_IMAGE), type, tabPos, images);
        adapter.setOnItemClick(listener);
    }
}
