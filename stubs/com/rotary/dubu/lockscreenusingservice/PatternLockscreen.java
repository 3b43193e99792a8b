// Replacement for the lockscreenusingservice library, which no registry serves: watches for the
// screen turning off and then, while "PATTERNISLOCK" is set, shows the lock window.
package com.rotary.dubu.lockscreenusingservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rotary.dubu.lockscreenusingservice.service.PatternLockscreenViewService;

public class PatternLockscreen {

    private static PatternLockscreen instance;
    private final Context context;
    private BroadcastReceiver screenOffReceiver;

    private PatternLockscreen(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static PatternLockscreen getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PatternLockscreen(application);
        }
        return instance;
    }

    public void startLockscreenService() {
        if (screenOffReceiver != null) {
            return;
        }
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatternSharedPreferencesUtil.getBoolean("PATTERNISLOCK", false)) {
                    context.startService(new Intent(context, PatternLockscreenViewService.class));
                }
            }
        };
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void stopLockscreenService() {
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }
}
