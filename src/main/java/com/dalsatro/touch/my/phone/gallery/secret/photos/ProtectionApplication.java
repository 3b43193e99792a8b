package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.app.Application;

import com.rotary.dubu.lockscreenusingservice.PatternSharedPreferencesUtil;

/**
 * Hands the application context to the lock screen's preferences before any screen uses them.
 */
public class ProtectionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PatternSharedPreferencesUtil.init(this);
    }
}
