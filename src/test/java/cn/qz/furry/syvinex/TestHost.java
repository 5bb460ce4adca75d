package cn.qz.furry.syvinex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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
        return homeController().get();
    }

    /** As home(), keeping the controller that moves the screen through its lifecycle. */
    public static ActivityController<MainActivity> homeController() throws Exception {
        playableSounds();
        // A new process on a phone: no share roots kept from an earlier test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A new process: no screen of an earlier test counts as started; the phone creates the manifest's
        // providers with the process, and this one starts ProcessLifecycleOwner.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        ((LifecycleRegistry) process.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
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
