/*
 * RecyclerView adapter that builds each cell in code as an image with a "LOCK" overlay and binds
 * it from a DataNode list. Bitmaps come from a static LruCache keyed by log that all instances
 * share; a miss is decoded through FaceChangView.decode. Clicks and long clicks are passed to the
 * optional listeners with the holder's current position. select and preSelect track the framed
 * cell, and every selection change rebinds the whole grid.
 */
package cn.qz.furry.syvinex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.view.faceview.FaceChangView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of DataNode cells: type 1 shows each item's log image (locked ones dimmed under "LOCK"),
 * type 2 shows colours as swatches. The selected cell is framed.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.Holder> {
    public enum ItemType { ITEM_TYPE_PERSON, ITEM_TYPE_IMAGE }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.Adapter adapter, View view, int position, long id);
    }

    /**
     * An 8 MiB budget counted in bytes through sizeOf. If decoded thumbnails are 256×256 ARGB_8888
     * (256×256×4 = 262144 bytes), about 32 fit before the least recently used is evicted.
     */
    static final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Context context;
    public ItemType itemType = ItemType.ITEM_TYPE_IMAGE;
    public int type;
    public int tabPos;
    /**
     * The five-argument constructor may replace this with null; getItemCount treats that as an
     * empty grid.
     */
    public ArrayList<DataNode> list = new ArrayList<>();
    /**
     * -1 means no cell is selected.
     */
    public int select = -1;
    public int preSelect = -1;
    public OnItemClickListener onItemClick;
    public OnItemLongClickListener onItemLongClick;

    public RecycleAdapter(Context context, ItemType itemType, int type, int tabPos, ArrayList<DataNode> list) {
        // Chains first, then overrides itemType and list, so the three-argument form keeps the
        // IMAGE type and the empty list.
        this(context, type, tabPos);
        this.itemType = itemType;
        this.list = list;
    }

    public RecycleAdapter(Context context, int type, int tabPos) {
        this.context = context;
        this.type = type;
        this.tabPos = tabPos;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView lock;

        Holder(FrameLayout cell, ImageView image, TextView lock) {
            super(cell);
            this.image = image;
            this.lock = lock;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        RecyclerView.LayoutManager lm = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        // Falls back to 5 columns when the parent is not a RecyclerView with a grid layout.
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 5;
        // Cell width is the parent width divided by the columns; for example, 1080 px and 4
        // columns give 270 px. Before the parent is measured, it uses 64 dp.
        int w = parent.getWidth() > 0 ? parent.getWidth() / span : (int) (64 * ctx.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(ctx);
        // Person cells are 4:3 tall: a 270 px width gives 360 px. Other cells are square.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemType == ItemType.ITEM_TYPE_PERSON ? w * 4 / 3 : w));
        // An inset of a sixteenth on every side (270/16 = 16 px) lets the cell background show as
        // the selection frame.
        cell.setPadding(w / 16, w / 16, w / 16, w / 16);
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView lock = new TextView(ctx);
        lock.setText("LOCK");
        lock.setTextColor(Color.WHITE);
        lock.setGravity(Gravity.CENTER);
        lock.setBackgroundColor(0x88000000);
        cell.addView(lock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(cell, image, lock);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        DataNode node = list.get(position);
        String log = node.getLog();
        Bitmap thumb = log == null ? null : thumbs.get(log);
        // A miss decodes and stores the result. A failed decode returns null and is not stored, so
        // it is retried on the next bind.
        if (thumb == null && (thumb = FaceChangView.decode(holder.itemView.getContext(), log, 256)) != null) {
            thumbs.put(log, thumb);
        }
        holder.image.setImageBitmap(thumb);
        List<Integer> c = node.getColorNode();
        // The swatch appears only for type 2 with at least three components; for example, [255, 0,
        // 0] paints red. Otherwise the background is set transparent, which also clears the colour
        // a recycled holder had.
        holder.image.setBackgroundColor(type == 2 && c != null && c.size() >= 3 ? Color.rgb(c.get(0), c.get(1), c.get(2)) : Color.TRANSPARENT);
        holder.image.setAlpha(node.isLock() ? 0.5f : 1f);
        // Both lock states are set on every bind because holders are reused.
        holder.lock.setVisibility(node.isLock() ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(position == select ? 0xFFFF6F9A : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not at bind time, since items may have moved; -1
            // while a layout is pending is ignored.
            int pos = holder.getAdapterPosition();
            if (onItemClick != null && pos >= 0) {
                onItemClick.onItemClick(this, v, pos, getItemId(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Returns false when no listener is set, so the long click is not consumed.
            return onItemLongClick != null && pos >= 0 && onItemLongClick.onItemLongClick(this, v, pos, getItemId(pos));
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move and are not stable.
        return position;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public String getIcon(int position) {
        return list.get(position).getIcon();
    }

    public int getType() {
        return type;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setLoadImageList(ArrayList<DataNode> list) {
        // Keeps the caller's list itself and leaves select unchanged, so a stale selection may
        // index past a shorter list until it is set again.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        onItemClick = listener;
    }

    public void setOnItemLongClick(OnItemLongClickListener listener) {
        onItemLongClick = listener;
    }

    /** The old selection becomes the previous one; -1 selects nothing. */
    public void setSelect(int position) {
        preSelect = select;
        select = position;
        // A full refresh rebinds every cell, which clears the old frame and draws the new one.
        notifyDataSetChanged();
    }

    /** Selects the first cell whose icon is this one; null or "" selects nothing. */
    public void setSelect(String icon) {
        int index = -1;
        // The loop stops at the first match because index becomes non-negative; for example, icons
        // [a, b, b] with "b" select index 1, and no match selects -1.
        for (int i = 0; icon != null && !icon.isEmpty() && i < getItemCount() && index < 0; i++) {
            index = icon.equals(list.get(i).getIcon()) ? i : -1;
        }
        setSelect(index);
    }

    public int getSelect() {
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    /** Whether the selected item is one that a second tap removes. */
    public boolean isEnabledDelete() {
        // The bounds check makes a selection left over from a longer list return false instead of
        // throwing.
        return select >= 0 && select < getItemCount() && list.get(select).getDeleteAdd();
    }
}
