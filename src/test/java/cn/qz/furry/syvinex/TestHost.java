package cn.qz.furry.syvinex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.image.RectMapLoader;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

/** The phone's part in tests: sounds that play, the home screen first, time that passes. */
public final class TestHost {
    private TestHost() {
    }

    /** Every sound the app opens can be played (Robolectric's MediaPlayer needs media info). */
    public static void playableSounds() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the launcher screen as the phone does, and waits for the part rects it loads on its thread. */
    public static MainActivity home() throws Exception {
        playableSounds();
        // A new process on a phone: no share roots kept from an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50 && RectMapLoader.cache.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return home;
    }

    /** Runs the main looper's work due within the next millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
