/*
 * Checks that the app's own BaseApplication is running and that the home screen shows all five of
 * its buttons.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAtHomeScreenWithItsFiveButtons() {
        // The static instance must be this application, because other code, such as the ads tests,
        // reaches the app through it.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.instance);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.button_profile, R.id.button_photo, R.id.button_exit, R.id.button_rate, R.id.button_market};
        for (int id : buttons) {
            View button = home.findViewById(id);
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
