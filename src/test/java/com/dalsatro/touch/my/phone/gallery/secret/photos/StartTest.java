/*
 * Robolectric test of the launch path, with bgId 3 stored so that the splash must show bg3. The
 * splash must start nothing until 2000 ms of main-looper time have passed, then open
 * StartingActivity and finish. The start screen's btnStart and btnLock then open the main screen
 * and the pattern settings.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The splash shows the chosen background for 2 s, then the start screen opens the others. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsChosenBackgroundThenStartScreenOpensMainAndPatternSettings() {
        prefs("spTheme").edit().putInt("bgId", 3).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(R.drawable.bg3, backgroundOf(splash));

        // Idling 1900 ms and then 100 ms more brackets the splash delay: nothing has started at
        // 1900 ms (nextActivity gives ""), but something has by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("", nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(".StartingActivity", nextActivity());
        assertTrue(splash.isFinishing());

        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(".MainScreenActivity", nextActivity());
        start.findViewById(R.id.btnLock).performClick();
        assertEquals(".PatternSettingActivity", nextActivity());
    }
}
