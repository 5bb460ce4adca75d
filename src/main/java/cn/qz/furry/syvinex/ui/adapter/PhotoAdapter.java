/*
 * Feeds a grid of image paths, showing each as a thumbnail scaled to one third of the screen
 * width, plus a tick on the selected cell. Thumbnails missing from the path-keyed cache are loaded
 * on a new background thread. Each result is posted back to the UI thread, which stores it and
 * shows it only if the cell still shows that path. Selection is tracked both as a position and as
 * the tick view last marked: setSelect(pos, v) swaps the tick on the spot, while getView repaints
 * each tick from the position when a cell is bound.
 */
package cn.qz.furry.syvinex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

import app.image.DisplayUtil;
import app.image.ImageHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PhotoAdapter extends BaseAdapter {

    /**
     * -1 means no selection; the constructor sets 0 when there is at least one path.
     */
    private int selectedPos = -1;
    /**
     * The constructor replaces 300 with one third of the screen width.
     */
    private int thumbWidth = 300;

    private String[] paths;
    private Context context;
    private LayoutInflater mInflater;

    private HashMap<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();
    /**
     * The field thumbCache keeps a strong reference to this same map. So softReference.get() does
     * not return null while the adapter exists.
     */
    private SoftReference<HashMap<String, Bitmap>> softReference = new SoftReference<HashMap<String, Bitmap>>(thumbCache);
    /**
     * Starts as the tick view of the first cell bound, then follows each setSelect(pos, v).
     */
    private View selectedTickView;

    public PhotoAdapter(Context context, String[] paths) {

        this.context = context;
        this.paths = paths;
        this.mInflater = LayoutInflater.from(context);
        // On a 1080-pixel-wide screen, thumbnails are loaded at 360.
        this.thumbWidth = DisplayUtil.getScreenWidth(context)/3;

        if (paths.length > 0) {
            selectedPos = 0;
        }
    }
    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position, such as -1, returns the exception's text instead of a path.
        try{
            return paths[position];
        }catch(Exception ex){
            return ex.toString();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled cell is reused, so everything below must reset its image and tick.
            view = mInflater.inflate(R.layout.photo_grid_item, parent, false);
        }
        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        final ImageView tickView = (ImageView) view.findViewById(R.id.profiletick);
        if (selectedTickView == null) {
            selectedTickView = tickView;
        }

        // The cell remembers its picture, so a load that ends after the cell was reused elsewhere
        // leaves it alone.
        final String path = paths[position];
        imageView.setTag(path);
        // A path stays absent until its post runs, so binding the same cell again before then
        // starts another load for it.
        if(!softReference.get().containsKey(path)){
            //图片没被加载过则开线程加载
            Thread mThread=new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bitmap bitmap = ImageHelper.loadScaledBitmap(path, thumbWidth);
                    // post() caches the bitmap and sets it on the UI thread, the only thread that
                    // touches the map and the views.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            softReference.get().put(path, bitmap);
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
            mThread.start();
        }else{
            //图片加载过就直接取出来
            imageView.setImageBitmap(softReference.get().get(path));
        }
    
        // Repainted on every bind, because a recycled cell still carries the tick state of its
        // last position.
        if (selectedPos == position) {
            tickView.setBackgroundResource(R.drawable.profiletick);
        } else {
            tickView.setBackgroundResource(R.drawable.round_shape);
        }

        return view;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
        // Clamps the selection to the new list: a selection of 5 with 3 new paths becomes 2, and
        // an empty list gives -1.
        if (this.selectedPos >= paths.length) {
            this.selectedPos = paths.length - 1;
        }
        notifyDataSetInvalidated();
    }

    public void setSelect(int pos, View v) {
        // Clears the old tick only when a selection existed, before marking v.
        if (selectedPos > -1 && selectedTickView != null) {
            selectedTickView.setBackgroundResource(R.drawable.round_shape);
        }
        v.setBackgroundResource(R.drawable.profiletick);
        selectedPos = pos;
        selectedTickView = v;
    }

    /**
     * Updates only the position; ticks change the next time cells are bound.
     */
    public void setSelect(int pos) {
        selectedPos = pos;
    }
}
