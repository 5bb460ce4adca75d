/*
 * Reads an asset text file of image rectangles, passes its content through qzdec.qzOP, and parses
 * each line into an ImageInfo keyed by file name. getRect looks names up in the static cache and
 * falls back to a 600 by 600 rectangle at the origin. loadRects returns a fresh map and leaves
 * cache untouched.
 */
package app.image;

import android.content.Context;

import androidx.collection.ArrayMap;

import app.model.ImageInfo;

import co.qz.uuu.qzdec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RectMapLoader {
    public Context context;
    public static ArrayMap<String, ImageInfo> cache = new ArrayMap<>();

    public RectMapLoader(Context context) {
        this.context = context;
    }

    public static ImageInfo getRect(String filename) {
        ImageInfo info = cache.get(filename);
        return info == null ? new ImageInfo(0, 0, 600, 600) : info;
    }

    public static String readAsset(Context context, String path) throws Exception {
        // The stream is closed however the read ends.
        try (InputStream is = context.getAssets().open(path)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The asset is read in 4 KB chunks and decoded as UTF-8 once fully buffered.
            byte[] bytes = new byte[4096];
            while (true) {
                int res = is.read(bytes, 0, bytes.length);
                if (res != -1) {
                    bos.write(bytes, 0, res);
                } else {
                    String normal = new String(bos.toByteArray(), "utf-8");
                    String decoded = normal;
                    //解密
                    try {
                        // If qzdec.qzOP throws, decoded keeps the raw text, so the raw content is
                        // returned.
                        decoded = qzdec.qzOP(context,normal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!normal.isEmpty())
                        return decoded;
                    return normal;
                }
            }
        }
    }

    public ArrayMap<String, ImageInfo> loadRects(Context context, String assetPath) throws Exception {
        String text = readAsset(context, assetPath);
        ArrayMap<String, ImageInfo> ret = new ArrayMap<>();
        String[] split = text.split("\n");
        ImageHelper.getStoragePath(this.context);
        // each line: filename,x,y,width,height
        for (String line : split) {
            String[] columns = line.split(",");
            // Every line needs five comma-separated fields with integers in the last four, or
            // parsing throws and the whole load fails. For example, "a.png,10,20,300,400" maps
            // a.png to (10, 20, 300, 400).
            int x = Integer.parseInt(columns[1]);
            int y = Integer.parseInt(columns[2]);
            int width = Integer.parseInt(columns[3]);
            // trim drops a trailing carriage return left by CRLF line endings.
            int height = Integer.parseInt(columns[4].trim());
            ImageInfo info = new ImageInfo(x, y, width, height);
            String filename = columns[0];
            ret.put(filename, info);
        }
        return ret;
    }
}
