package cn.qz.furry.syvinex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.qz.furry.syvinex.ui.activity.MainActivity;

/**
 * The start: plays the host's part. Starts the app under Robolectric at MainActivity (and then the
 * activity named by -Dactivity=..., if any), renders its window to target/start-NAME.png and prints the path.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", MainActivity.class.getName());
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // As on a phone, the launcher screen comes first; it loads the part rects the editors use.
        Activity activity = TestHost.home();
        if (type != MainActivity.class) {
            activity = Robolectric.buildActivity(type).setup().get();
        }
        TestHost.idle(2000);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen rendered to " + png.getAbsolutePath());
    }
}
