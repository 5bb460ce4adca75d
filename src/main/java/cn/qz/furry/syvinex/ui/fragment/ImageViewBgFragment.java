/*
 * A grid fragment that overrides its parent's accessors and view setup so they work on its own
 * list, adapter and column count, and adds a long-press menu to items whose next URL is "addBg".
 * The constructor picks the column count from the first item, builds an image-type adapter and
 * registers this fragment for long clicks; onCreateView then attaches that adapter to a vertical
 * grid. Saving copies the values into the parent's fields before the parent writes them, and
 * restoring copies the parent's results back.
 */
package cn.qz.furry.syvinex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.action.DeleteBgClickListener;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;

import java.util.ArrayList;

/**
 * Keeps its own copies of the parent's state in the fields ending in 2. The overrides below read
 * only those; the inherited fields carry them through the parent's save and restore.
 */
public class ImageViewBgFragment extends ImageViewFragment implements RecycleAdapter.OnItemLongClickListener
{
    public int type2 = 0;
    public int tabPos2 = 0;
    public ArrayList<DataNode> images2 = new ArrayList<>();
    /**
     * Defaults to 5; the constructor changes it to 8 or 3 depending on the first item.
     */
    public int columns2 = 5;
    public RecycleAdapter adapter2;
    public RecyclerView recyclerView2;
    public Context context2;
    public RecycleAdapter.OnItemClickListener itemClickListener2;

    /**
     * This constructor calls the parent's no-argument constructor, so every field keeps its
     * default until onViewStateRestored fills it.
     */
    public ImageViewBgFragment() {}

    @Override
    public RecycleAdapter getAdapter() {
        return adapter2;
    }

    @Override
    public int getItemCount() {
        return images2.size();
    }

    @Override
    public int indexOfIcon(String icon) {
        // Returns the index of the first item whose icon equals the argument, or -1 if none does;
        // with icons "a", "b", "a", looking up "a" gives 0. The argument must not be null.
        int cur = -1;
        for(int j = 0; j < images2.size(); j++) {
            DataNode node = images2.get(j);
            String ri = node.getIcon();
            if(icon.equals(ri)){
                return j;
            }
        }
        return cur;
    }

    @Override
    public int getFirstTips() {
        // Unlike the parent there is no guard here, so the list must hold at least one item.
        return images2.get(0).getTips();
    }

    @Override
    public void refresh() {
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void setImages(ArrayList<DataNode> datanode) {
        // The adapter gets the same list reference as this field, so changes to one show in the
        // other.
        this.images2 = datanode;
        adapter2.setLoadImageList(images2);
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

        recyclerView2 = v.findViewById(R.id.image_grid);
        // The grid uses the column count chosen in the constructor or copied back during restore.
        recyclerView2.setLayoutManager(new GridLayoutManager(context2, columns2, RecyclerView.VERTICAL, false));
        recyclerView2.setAdapter(adapter2);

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
    public boolean onItemLongClick(final RecyclerView.Adapter adapter, View view, final int position, long id) {
        // Only an item whose next URL equals "addBg" gets the one-entry "delete" dialog, which is
        // handled by DeleteBgClickListener with this fragment and the pressed node. Returning true
        // consumes the press, and any other item returns false.
        final DataNode node = images2.get(position);
        if(node.getNextUrl().equals("addBg")){
            AlertDialog.Builder picIntentListDlg = new AlertDialog.Builder(context2);
            picIntentListDlg.setIcon(R.drawable.icon_back);
            picIntentListDlg.setTitle(null);
            String[] picIntentListDlgItems = new String[]{"delete"};
            picIntentListDlg.setItems(picIntentListDlgItems, new DeleteBgClickListener(this, node));
            picIntentListDlg.show();
            return true;
        }
        return false;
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
        // The parent saves its inherited fields, so they take this fragment's values first.
        images = images2;
        type = type2;
        tabPos = tabPos2;
        columns = columns2;
        super.onSaveInstanceState(outState);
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
        // A recreated fragment takes what the parent restored.
        if (savedInstanceState != null) {
            images2 = images;
            type2 = type;
            tabPos2 = tabPos;
            columns2 = columns;
            context2 = getActivity();
            adapter2 = adapter;
            // An adapter that the parent builds during restore has only the item-click listener,
            // so the long-press menu is attached again here.
            adapter2.setOnItemLongClick(this);
            recyclerView2 = recyclerView;
        }
    }


    @SuppressLint("ValidFragment")
    public ImageViewBgFragment(Context context, RecycleAdapter.OnItemClickListener listener, ArrayList<DataNode> datanode, int type, int tabPos){
        // The parent's no-argument constructor runs first, so the inherited fields stay at their
        // defaults and only the fields ending in 2 are set.
        context2 = context;
        images2 = datanode;
        itemClickListener2 = listener;
        type2 = type;
        tabPos2 = tabPos;
        if(images2 != null && images2.size()>0){
            // Here the check is on the first item's icon, not its next URL or log as in the
            // parent; an icon containing "txt" gives 8 columns, a next URL of exactly "addPeople"
            // gives 3, and anything else keeps 5.
            if(images2.get(0).getIcon().contains("txt")){
                columns2 = 8;
            }else if(images2.get(0).getNextUrl().equals("addPeople")){
                columns2 = 3;
            }
        }
        // The adapter is always image-type here, even for "addPeople" lists.
        adapter2 = new RecycleAdapter(context, RecycleAdapter.ItemType.ITEM_TYPE_IMAGE, type2, tabPos2, images2);
        adapter2.setOnItemClick(listener);
        adapter2.setOnItemLongClick(this);
    }
}
