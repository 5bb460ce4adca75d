package c.a.b.b.g;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.ImageHelper;

/**
 * File helper under its obfuscated name. Its other members have named twins
 * (common.util.FileUtils, lib.support.base.common.io.FileUtils, DeviceInfo.getAndroidId).
 */
public class j {

    /**
     * Decodes an image file scaled to reqWidth (height keeps the aspect ratio); null when the
     * file cannot be decoded.
     */
    public static Bitmap p(String path, int reqWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0 || reqWidth <= 0) {
            return null;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= reqWidth) {
            opts.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, opts);
        if (sampled == null || sampled.getWidth() == reqWidth) {
            return sampled;
        }
        int reqHeight = Math.max(1, Math.round((float) sampled.getHeight() * reqWidth / sampled.getWidth()));
        return ImageHelper.scaleBitmap(sampled, reqWidth, reqHeight);
    }
}
