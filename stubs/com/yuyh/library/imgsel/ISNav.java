// Stand-in for the yuyh image selector's ISNav (library): holds the ImageLoader the selector shows its images with.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;

public class ISNav {
    private static final ISNav instance = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return instance;
    }

    public void init(ImageLoader loader) {
        this.imageLoader = loader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) {
            imageLoader.displayImage(context, path, imageView);
        }
    }
}
