/*
 * Base class for the app's Robolectric tests: setUpPhone runs before every test in a subclass, and
 * the helpers drive views and read what the shadow application recorded. started, stopped and
 * nextActivity consume intents from the recorded queues, so each call sees only what happened
 * since the previous one. idle runs pending main-looper tasks so posted work and fragment
 * transactions finish before assertions.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.rotary.dubu.lockscreenusingservice.service.MaterialLockView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the phone does for the app under Robolectric: media that plays, a ring volume above 0, and
 * a user's taps and drawings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 1000 ms length and no preparation delay, so the app's
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, as its class name ("" when none). */
    String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The short name keeps a leading dot for classes in the application's package, as in
        // ".InterstitialAdActivity".
        return intent == null ? "" : intent.getComponent().getShortClassName();
    }

    /** Whether the app has started the service since the last look. */
    boolean started(Class<?> service) {
        // Pops intents until one matches, so earlier intents for other services are discarded too
        // and a miss empties the queue; stopped works the same way.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app has stopped the service since the last look. */
    boolean stopped(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Selects the main screen's tab and returns the fragment it shows. */
    static <T extends Fragment> T openTab(MainScreenActivity activity, int tab, Class<T> type) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Selecting the tab moves the pager, and idle lets the fragment transaction run before the
        // search. The pager can keep neighbouring pages attached, so the type, not the tab index,
        // picks the fragment returned.
        tabs.getTabAt(tab).select();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Draws through the cells, numbered 1 to 9 row by row, with one finger. */
    static void draw(MaterialLockView view, int... cells) {
        // An unmeasured view has width 0, so it gets a 300 by 300 px layout; a view already laid
        // out keeps its size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n is column (n-1)%3 and row (n-1)/3, touched at its centre: with no padding and
            // 100 px cells, cell 6 is at x 250, y 150.
            float x = view.getPaddingLeft() + ((cells[i] - 1) % 3 + 0.5f) * cellWidth;
            float y = view.getPaddingTop() + ((cells[i] - 1) / 3 + 0.5f) * cellHeight;
            // The whole drawing is one gesture: DOWN on the first cell, MOVE to each next one 10
            // ms apart, and UP 5 ms after the last on the same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    static int backgroundOf(Activity activity) {
        // Returns the drawable resource id the root layout's background was created from, for
        // comparison with R.drawable values.
        return shadowOf(activity.findViewById(R.id.rlMain).getBackground()).getCreatedFromResId();
    }
}
