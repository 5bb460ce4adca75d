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

    private int pre_pos = -1;
    private int wantW = 300;

    private String[] pathRes;
    private Context context;
    private LayoutInflater mInflater;

    private HashMap<String, Bitmap> list = new HashMap<String, Bitmap>();
    /**
     * The field list keeps a strong reference to this same map. So softReference.get() does not
     * return null while the adapter exists.
     */
    private SoftReference<HashMap<String, Bitmap>> softReference = new SoftReference<HashMap<String, Bitmap>>(list);
    private View viewPos;

    public PhotoAdapter(Context context, String[] res) {

        this.context = context;
        this.pathRes = res;
        this.mInflater = LayoutInflater.from(context);
        // Thumbnail target width is one third of the screen, e.g. 1080 px gives 360.
        this.wantW = DisplayUtil.getScreenWidth(context)/3;

        if (pathRes.length > 0) {
            pre_pos = 0;
        }
    }
    @Override
    public int getCount() {
        return pathRes.length;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns the exception's text instead of throwing.
        try{
            return pathRes[position];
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
            view = mInflater.inflate(R.layout.photo_grid_item, parent, false);
        }
        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        final ImageView tickView = (ImageView) view.findViewById(R.id.profiletick);
        if (viewPos == null) {
            viewPos = tickView;
        }

        // The cell remembers its picture, so a load that ends after the cell was reused elsewhere
        // leaves it alone.
        final String path = pathRes[position];
        imageView.setTag(path);
        if(!softReference.get().containsKey(path)){
            //图片没被加载过则开线程加载
            Thread mThread=new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bitmap bitmap = ImageHelper.loadScaledBitmap(path, wantW);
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
    
        // The tick is redrawn on every bind so a recycled cell never keeps an old tick.
        if (pre_pos == position) {
            tickView.setBackgroundResource(R.drawable.profiletick);
        } else {
            tickView.setBackgroundResource(R.drawable.round_shape);
        }

        return view;
    }

    public void setPaths(String[] res) {
        this.pathRes = res;
        // If the list shrinks, the selection is clamped to the last index. An empty list gives -1.
        if (this.pre_pos >= res.length) {
            this.pre_pos = res.length - 1;
        }
        notifyDataSetInvalidated();
    }

    public void setSelect(int pos, View v) {
        // The previous tick is cleared only when a selection and its view exist.
        if (pre_pos > -1 && viewPos != null) {
            ((ImageView) viewPos).setBackgroundResource(R.drawable.round_shape);
        }
        ((ImageView) v).setBackgroundResource(R.drawable.profiletick);
        pre_pos = pos;
        viewPos = v;
    }

    /**
     * This changes only the index. Views pick it up on their next bind.
     */
    public void setSelect(int pos) {
        pre_pos = pos;
    }
}
