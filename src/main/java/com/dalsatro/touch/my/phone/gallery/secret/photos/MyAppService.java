/*
 * Runs in the background, checking once a second which app was used most recently and alerting
 * while a fixed package is in the foreground. onCreate opens the camera for the torch and picks
 * the ringtone, and onStartCommand starts a self-reposting Runnable on a main-thread Handler. On
 * each tick, retriveNewApp rereads the "spAlarm", "spGallery" and "spSplash" flags written by
 * GalleryFragment. It plays the ringtone once per visit to that package and blinks the torch on a
 * worker thread. When "spGallery" is false, the service stops itself, and onDestroy removes the
 * loop and releases the camera.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MyAppService extends Service {

    /**
     * Tracks the torch state so that turnOnFlash and turnOffFlash skip calls that would not change
     * it.
     */
    boolean isFlashOn;
    boolean isFlash;
    private Handler mHandler = new Handler();
    private Camera camera;
    Parameters params;

    /**
     * Loop counter of flash_effect, kept as a field shared by every blink thread.
     */
    int flashStep = 0;
    // Alarm sound declaration
    Ringtone ringtone;
    /**
     * Latch for the ringtone: 0 means it has not started during the current foreground visit, and
     * 1 means it already has.
     */
    int count = 0;

    // Runnable for every second........
    private Runnable mRunnable;

    @Override
    public void onCreate() {
        super.onCreate();

        // Opened once per service instance; if opening fails, camera stays null and both torch
        // methods return without acting.
        getCamera();

        SharedPreferences sp = getSharedPreferences("spUri",MODE_PRIVATE);
        // "s" is the default that means no ringtone URI has been saved, which selects the system
        // default ringtone.
        String uriName = sp.getString("spUri","s");
        if (uriName.equals("s"))
        {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        }
        else
        {
            Uri u = Uri.parse(uriName);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), u);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reschedules itself every second on mHandler, which runs on the main thread. A loop from an
        // earlier start is removed first, so only one runs.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                retriveNewApp();

                mHandler.postDelayed(this, 1000); // One second delay
            }
        };

        mHandler.post(mRunnable);
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and restarts the loop.
        return START_STICKY;
    }

    private String retriveNewApp() {
        String currentApp = null;
        if(Build.VERSION.SDK_INT >= 21) {

            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is the last 1000*1000 = 1,000,000 ms, about 16.7 minutes; the product
            // fits in an int before it is subtracted from the long time.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {

                // Keyed by last-used time, so lastKey is the most recent app; two entries with
                // equal times keep only the one put later.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(),
                            usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(
                            mySortedMap.lastKey()).getPackageName();
                }
            }
            // The flags are reread on every tick, so a switch change in GalleryFragment takes
            // effect within about one second.
            SharedPreferences spAlarm = getSharedPreferences("spAlarm",MODE_PRIVATE);
            boolean isAlarm = spAlarm.getBoolean("spAlarm",false);

            SharedPreferences spGallery = getSharedPreferences("spGallery",MODE_PRIVATE);
            boolean isGalleryStart = spGallery.getBoolean("spGallery",false);

            SharedPreferences spSplash = getSharedPreferences("spSplash",MODE_PRIVATE);
            isFlash = spSplash.getBoolean("spSplash",false);

            if (isGalleryStart)
            {

                // currentApp stays null when no usage stats are available
                if ("com.sec.android.gallery3d".equals(currentApp))
                {
                    if (isAlarm)
                    {
                        // Example: the package stays in front for five ticks, so play runs on the
                        // first tick only; leaving resets count to 0, and the next visit rings
                        // again.
                        if (count==0)
                        {
                            ringtone.play();
                            count = 1;
                        }
                    } else
                    {
                        // If the alarm switch is turned off while the package is in front, ringing
                        // stops on the next tick.
                        ringtone.stop();
                    }

                    if (isFlash)
                    {
                        try {
                            // Each tick starts a new thread with five on/off cycles of 50 ms plus
                            // 50 ms, 500 ms in all, which ends before the next 1000 ms tick.
                            flash_effect();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else
                {
                    ringtone.stop();
                    count=0;
                }
            } else
            {
                // Stopping is asynchronous; the ringtone is stopped here and again in onDestroy,
                // which also removes the Runnable.
                stopSelf();
                ringtone.stop();
            }

        } else {
            // Below API 21, only the top task's package is read and logged; the flags are not
            // checked on this path.
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String currentPackage = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            Log.e("ContentValues", "Current App in foreground is: " + currentPackage);
            currentApp = currentPackage;
        }
        return currentApp;
    }

    /*
     * Get the camera
     */
    private void getCamera() {
        if (camera == null) {
            try {
                // On failure, for example when the camera is in use, the exception is logged and
                // camera and params stay null.
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e("Error. Failed to Open", e.getMessage());
            }
        }
    }

    // Turn On Flash
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            // The parameters are fetched fresh before each change rather than reusing the ones
            // stored in onCreate.
            params = camera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            // The preview is started together with torch mode here and stopped in turnOffFlash.
            camera.startPreview();
            isFlashOn = true;

        }

    }

    // Turn Off Flash
    private void turnOffFlash() {
        if (isFlashOn) {

            if (camera == null || params == null) {
                return;
            }

            params = camera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
        }
    }


    /**
     * Flash effect start
     */

    public void flash_effect() throws InterruptedException {

        new Thread(){
            @Override
            public void run() {
                // Five iterations at 100 ms each; turnOnFlash and turnOffFlash each check
                // isFlashOn before acting.
                for (flashStep=0;flashStep<5;flashStep++){

                    turnOnFlash();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    turnOffFlash();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ringtone is stopped so it does not keep sounding after the service is gone.
        isFlash = false;
        ringtone.stop();
        // Takes the polling runnable off the handler, so the stopped service polls no more.
        mHandler.removeCallbacks(mRunnable);
        if (camera != null) {
            // Releasing frees the camera for other apps; the field is cleared so no later torch
            // call uses the released object.
            camera.release();
            camera = null;
        }
    }

}
