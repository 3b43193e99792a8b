// Replacement for the lockscreenusingservice library, which no registry serves: the lock screen,
// a full-screen overlay window that the pattern saved by the app (preferences "sp", key "spPass")
// removes.
package com.rotary.dubu.lockscreenusingservice.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.util.List;

public class PatternLockscreenViewService extends Service {

    private WindowManager windowManager;
    private MaterialLockView lockView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (lockView == null) {
            showLockWindow();
        }
        return START_NOT_STICKY;
    }

    private void showLockWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A service has no theme of its own; the pattern view takes its style from the app's.
        lockView = new MaterialLockView(new ContextThemeWrapper(this, getApplicationInfo().theme));
        lockView.setBackgroundColor(Color.WHITE);
        lockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                String saved = getSharedPreferences("sp", MODE_PRIVATE).getString("spPass", "");
                if (SimplePattern.equals(saved)) {
                    stopSelf();
                } else {
                    lockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                }
            }
        });
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
        windowManager.addView(lockView, params);
    }

    @Override
    public void onDestroy() {
        if (lockView != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }
        super.onDestroy();
    }
}
