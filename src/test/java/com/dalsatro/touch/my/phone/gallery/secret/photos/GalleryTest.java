/*
 * Tests the gallery tab and MyAppService: the tab is checked through the preferences and intents
 * its controls produce. The service is created directly, with preferences preset and a usage-stats
 * record putting a chosen package in front. idleFor runs timed main-looper tasks where the
 * service's scheduled work must advance.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The gallery guard and its alarm and flash switches. */
public class GalleryTest extends AppTest {

    private GalleryFragment galleryTab() {
        // Builds a new main screen each call, so a second call shows what a freshly created tab
        // restores.
        return openTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), 1, GalleryFragment.class);
    }

    private void inFront(String packageName) {
        long now = System.currentTimeMillis();
        // Records the package as used during the last second in a daily usage interval.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private ServiceController<MyAppService> guard(boolean alarm, boolean flash) {
        // commit writes at once, so the service created next reads these values; "spSplash" is the
        // flash switch's key.
        prefs("spGallery").edit().putBoolean("spGallery", true).commit();
        prefs("spAlarm").edit().putBoolean("spAlarm", alarm).commit();
        prefs("spSplash").edit().putBoolean("spSplash", flash).commit();
        // startCommand runs onStartCommand after onCreate, and idle then runs whatever the service
        // posted to the main looper.
        ServiceController<MyAppService> service = Robolectric.buildService(MyAppService.class).create().startCommand(0, 1);
        idle();
        return service;
    }

    @Test
    public void guardOnPlaysToneWhileGalleryInFrontAndOffStopsService() {
        GalleryFragment tab = galleryTab();
        tab.cbAlarm.setChecked(true);
        tab.ivGP.performClick();
        assertTrue(prefs("spGallery").getBoolean("spGallery", false));
        assertTrue(started(MyAppService.class));
        assertEquals(".InterstitialAdActivity", nextActivity());

        // The tap only recorded a start intent, so the service is built by hand here to observe
        // its tone with the gallery in front.
        inFront("com.sec.android.gallery3d");
        ServiceController<MyAppService> service = Robolectric.buildService(MyAppService.class).create().startCommand(0, 1);
        idle();
        assertTrue(service.get().ringtone.isPlaying());

        tab.ivGP.performClick();
        assertFalse(prefs("spGallery").getBoolean("spGallery", true));
        assertTrue(stopped(MyAppService.class));
        service.destroy();
        assertFalse(service.get().ringtone.isPlaying());
    }

    @Test
    public void stoppedServiceLeavesNoPollingTickAndReleasesCamera() {
        ServiceController<MyAppService> service = guard(false, false);
        // Runs three seconds with the guard on, then turns the preference off and runs one more
        // second, after which the service must have stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        prefs("spGallery").edit().putBoolean("spGallery", false).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Read before destroy so the camera's release can still be checked afterwards.
        Camera camera = ReflectionHelpers.getField(service.get(), "camera");
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A next scheduled time of zero means nothing is left on the main looper, so no repeating
        // task outlived destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void noToneWithAlarmSwitchOffOrAnotherAppInFront() {
        // Each guard call creates a new service: first the alarm switch is off with the gallery in
        // front, then it is on with another package in front.
        inFront("com.sec.android.gallery3d");
        assertFalse(guard(false, false).get().ringtone.isPlaying());

        inFront("com.example.other");
        assertFalse(guard(true, false).get().ringtone.isPlaying());
    }

    @Test
    public void flashSwitchOnBlinksTheTorch() throws Exception {
        inFront("com.sec.android.gallery3d");
        Camera camera = ReflectionHelpers.getField(guard(false, true).get(), "camera");
        boolean torch = false;
        // Polls the camera's flash mode every 2 ms, at most 1000 times or about two seconds of
        // sleep, and stops at the first torch reading.
        for (int i = 0; i < 1000 && !torch; i++) {
            torch = Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
            Thread.sleep(2);
        }
        assertTrue(torch);
    }

    @Test
    public void alarmAndFlashSwitchesAreSavedAndRestored() {
        GalleryFragment tab = galleryTab();
        tab.cbAlarm.setChecked(true);
        tab.cbFlash.setChecked(true);
        assertTrue(prefs("spAlarm").getBoolean("spAlarm", false));
        assertTrue(prefs("spSplash").getBoolean("spSplash", false));

        GalleryFragment again = galleryTab();
        assertTrue(again.cbAlarm.isChecked());
        assertTrue(again.cbFlash.isChecked());
    }
}
