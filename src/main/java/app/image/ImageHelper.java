/*
 * Static helpers for images and app files: showing an image from a URL, app file or asset,
 * formatting durations, choosing storage directories, saving and sharing images, and scaling
 * bitmaps. loadImage first sorts the path by kind, then picks a loader based on the view type.
 * loadScaledBitmap decodes with power-of-two sampling and finishes with scaleBitmap.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.view.BigImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageHelper {

    /**
     * Read once when the class loads; getColorCompat branches on it.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    public static void loadImage(String path, ImageView imageView) {
        Context context = imageView.getContext();
        String url = null, filePath = null, content = null;
        // Each path goes into at most one of three slots. http(s) URLs go to url. Paths containing
        // the package name go to content if they start with content:, or to filePath only if the
        // file exists. Anything else is taken as a name inside assets. A missing app file leaves
        // all three null.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;// 图片的url路径
        }else if(path.contains(imageView.getContext().getPackageName())){
            if(path.startsWith("content:")){
                content = path;
            }else{
                File file = new File(path);
                if(!file.exists()){
                    Log.e("imageloader","文件不存在");
                }else{
                    filePath = path;
                }
            }

        }else {
            // assets中的图片
            content = "file:///android_asset/"+path;
        }

        View target = imageView;
        if (target instanceof BigImageView) {
            final BigImageView bigImageView = (BigImageView) target;
            Log.e("builduri:", "url: " + url + " ---filepath:" + filePath + "--content:" + content);
            Uri uri;
            // A remote URL wins over a file path, and a file path wins over content. A file path
            // is used only if the file still exists. With none of them nothing is shown, as for an
            // ImageView below.
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            } else {
                File file;
                if (!TextUtils.isEmpty(filePath) && (file = new File(filePath)).exists()) {
                    uri = Uri.fromFile(file);
                } else if (!TextUtils.isEmpty(content)) {
                    uri = Uri.parse(!content.startsWith("content") ? "content://" + content : content);
                } else {
                    return;
                }
            }
            // Only file URIs from Uri.fromFile go straight to the view. Remote and content URIs
            // are first fetched by Glide into a local file, which is then shown.
            if (uri.toString().startsWith("file:///")) {
                bigImageView.showImage(uri);
            } else {
                // 先把图片下载为文件再显示
                Glide.with(context).load(uri).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        bigImageView.showImage(Uri.fromFile(resource));
                    }
                });
            }
        } else {
            // A plain ImageView takes the first non-null of url, filePath and content, and nothing
            // is loaded when all three are null.
            String source = url != null ? url : filePath != null ? filePath : content;
            if (source != null) {
                Glide.with(context).load(source).dontAnimate().into(imageView);
            }
        }
    }

    /**
     * @param duration 时长，毫秒单位
     * @return 时长字符串形如 'mm:ss' 或  'hh:mm:ss'，具体哪种形式取决于时长是否足1小时
     */
    public static String formatDuration(long duration) {
        // Splits whole seconds into parts: 3,725,000 ms is 3725 s, which is hour 1, minute 2,
        // second 5, formatted "01:02:05". 65,000 ms gives "01:05".
        int second = (int) (duration / 1000) % 60;
        int minute = (int) (duration / 1000) / 60 % 60;
        int hour = (int) (duration / 1000) / 3600;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    public static int getColorCompat(Context context, int resId) {
        // Context.getColor exists from API 23 (M); older versions use the Resources call.
        if (sdkVersion < Build.VERSION_CODES.M) {
            return context.getResources().getColor(resId);
        } else {
            return context.getColor(resId);
        }
    }
public static String getStoragePath(Context context){
        // Prefers the app-specific external files directory and falls back to internal storage
        // when that returns null.
        File filePath = context.getExternalFilesDir(null) == null
                ? context.getFilesDir() : context.getExternalFilesDir(null);
        return filePath.getPath();
 }
 public static String getIconBgPath(Context context){
    String dirPath = context.getExternalFilesDir(null) == null
            ? context.getFilesDir()+"" : context.getExternalFilesDir(null)+"";
     // Chooses the base directory the same way as getStoragePath; the folder is only named here,
     // not created.
     return dirPath+"/icon/icon/bg";
 }

  public static String getDateAfterDays(int days) {
      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
      Calendar calendar = Calendar.getInstance();
      // Adding to DAY_OF_MONTH carries over into month and year, and a negative days goes back.
      // Formatting uses the default time zone and locale.
      calendar.add(Calendar.DAY_OF_MONTH, days);
      Date tomorrow = calendar.getTime();
      return sdf.format(tomorrow);
  }

    public static Boolean saveBitmapAsPng(Bitmap bitmap, String filePath)
    {
        // Open output stream; it is closed even when a write fails.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath,false)))
        {
            // Compress bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();

        }catch(Exception ex)
        {
            ex.printStackTrace();
            // Any exception from opening, writing or closing logs the stack trace and returns
            // false.
            return false;
        }

        return true;
    }

    public static void shareImage(String imgPath, Activity activity){
        File file = new File(imgPath);
        // Does nothing when the file is missing.
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri shareUri = null;
            if(Build.VERSION.SDK_INT>23){
                shareUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider",
                        new File(imgPath));
            }else{
                shareUri = Uri.fromFile(file);
            }
            share.putExtra(Intent.EXTRA_STREAM, shareUri);
            // The MIME type is image/jpeg whatever the file's real format.
            share.setType("image/jpeg");
            activity.startActivity(Intent.createChooser(share, "share"));
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Width and height scale independently, so the aspect ratio can change: 200x100 to 100x100
        // gives factors 0.5 and 1.0.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // origin is recycled when the result's hash code differs from it, so callers must not use
        // origin after that.
        if (newBM.hashCode() != origin.hashCode()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Decodes an image file scaled to reqWidth (height keeps the aspect ratio); null when the
     * file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded reports sizes that are not positive and returns null; a
        // reqWidth of 0 or below also returns null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0 || reqWidth <= 0) {
            return null;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size while the halved width still reaches reqWidth. With outWidth
        // 4000 and reqWidth 900 it stops at 4 (1000 px), since 8 would give 500.
        while (opts.outWidth / (opts.inSampleSize * 2) >= reqWidth) {
            opts.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, opts);
        // An exact width match is returned as decoded. A source narrower than reqWidth keeps
        // sample size 1 and is scaled up below.
        if (sampled == null || sampled.getWidth() == reqWidth) {
            return sampled;
        }
        // Height follows the decoded aspect ratio and is at least 1 px: 1000x750 scaled to width
        // 900 gives 675.
        int reqHeight = Math.max(1, Math.round((float) sampled.getHeight() * reqWidth / sampled.getWidth()));
        return scaleBitmap(sampled, reqWidth, reqHeight);
    }
}
