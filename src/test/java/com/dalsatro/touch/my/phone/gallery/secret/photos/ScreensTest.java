/*
 * Robolectric tests that check which drawable each screen shows for the background number stored
 * as "bgId" in the "spTheme" preferences, with number n expected to give drawable bgN (2 gives
 * bg2, 6 gives bg6). Each test builds its activities with Robolectric.buildActivity(...).setup().
 * Results are read through helpers inherited from AppTest: prefs, backgroundOf, openTab,
 * nextActivity and idle.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen, the background choice, the confirmation screen and the click sound. */
public class ScreensTest extends AppTest {

    @Test
    public void mainScreenHasFourIconTabsBannerSlotAndRereadsBackgroundOnResume() {
        // commit() writes synchronously, so the value is stored before setup() runs the activity's
        // onCreate.
        prefs("spTheme").edit().putInt("bgId", 2).commit();
        // The controller is kept so the same activity instance can be paused and resumed later in
        // the test.
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity activity = controller.get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // These are the expected icons in tab order. The loop compares each tab's icon with the
        // entry at the same index.
        int[] icons = {R.drawable.p_phone, R.drawable.p_gallery, R.drawable.p_screen, R.drawable.p_background};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Robolectric's drawable shadow reports the resource id the icon was loaded from.
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        // This checks only the type of the container's first child, not that an ad was loaded.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertEquals(R.drawable.bg2, backgroundOf(activity));

        // Changing bgId from 2 to 5 after setup, then pausing and resuming, proves that the
        // background is read again on resume and not only at creation.
        prefs("spTheme").edit().putInt("bgId", 5).commit();
        controller.pause().resume();
        assertEquals(R.drawable.bg5, backgroundOf(activity));
    }

    @Test
    public void backgroundTapSavesChoiceAndScreensShowIt() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // Index 3 is the fourth tab, the background tab according to the icon order above.
        BgFragment fragment = openTab(activity, 3, BgFragment.class);
        ViewGroup choices = fragment.getView().findViewById(R.id.llBackgrounds);
        assertEquals(7, choices.getChildCount());

        // Tapping the seventh choice (index 6) is expected to store 6, so a choice's position is
        // its bgId.
        choices.getChildAt(6).performClick();
        assertEquals(6, prefs("spTheme").getInt("bgId", 0));
        // Started activities are compared by their class name relative to the package, which
        // begins with a dot.
        assertEquals(".InterstitialAdActivity", nextActivity());
        // The test reads the fragment's soundPool.mediaPlayer fields directly, so they must stay
        // visible to this package.
        assertTrue(fragment.soundPool.mediaPlayer.isPlaying());
        // Activities built after the tap must both show bg6, so each one reads the saved choice
        // when it starts.
        assertEquals(R.drawable.bg6, backgroundOf(Robolectric.buildActivity(InterstitialAdActivity.class).setup().get()));
        assertEquals(R.drawable.bg6, backgroundOf(Robolectric.buildActivity(PatternChangeActivity.class).setup().get()));
    }

    @Test
    public void confirmationShowsBackgroundDoneImageAndClosesByFinishOrUpArrow() throws Exception {
        prefs("spTheme").edit().putInt("bgId", 4).commit();
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class).setup().get();
        assertEquals(R.drawable.bg4, backgroundOf(activity));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());

        ImageView done = activity.findViewById(R.id.ivAnim);
        // This polls at most 100 times at 20 ms each, about 2 s, running the looper between
        // sleeps. It stops as soon as the done image has a drawable.
        for (int i = 0; i < 100 && done.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(done.getDrawable());

        activity.findViewById(R.id.btnFinish).performClick();
        assertTrue(activity.isFinishing());

        // A fresh activity is built because the first one is already finishing. The up arrow
        // arrives as a menu click on android.R.id.home.
        InterstitialAdActivity other = Robolectric.buildActivity(InterstitialAdActivity.class).setup().get();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void switchesAndButtonsPlayTheClickSound() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        GalleryFragment gallery = openTab(activity, 1, GalleryFragment.class);
        // Asserting silence first ensures that the later check proves the switch itself started
        // the sound.
        assertTrue(!gallery.soundPool.mediaPlayer.isPlaying());
        ((Switch) gallery.getView().findViewById(R.id.cbAlarm)).setChecked(true);
        assertTrue(gallery.soundPool.mediaPlayer.isPlaying());

        ScreenFragment screen = openTab(activity, 2, ScreenFragment.class);
        screen.tvSL.performClick();
        assertTrue(screen.soundPool.mediaPlayer.isPlaying());
    }
}
