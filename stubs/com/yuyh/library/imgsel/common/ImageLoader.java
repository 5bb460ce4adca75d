// Stand-in for the yuyh image selector's ImageLoader (library): the app's way of showing an image file in a view.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
