// Stand-in for piasy's BigImageView (library): a view that shows the image at a uri (remote, file or content), loaded with Glide.
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BigImageView extends ImageView {
    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImage(Uri uri) {
        Glide.with(getContext()).load(uri).into(this);
    }
}
