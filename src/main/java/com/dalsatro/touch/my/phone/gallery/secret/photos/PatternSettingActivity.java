/*
 * Settings screen for the pattern lock, built from a preference XML with a banner ad under it. It
 * reads the stored pattern from the "sp" file into password, and refreshes it in onResume so a
 * pattern set in PatternChangeActivity is seen on return. Preview and enabling the lock both
 * refuse to act while password is "9999". Enabling or disabling the lock sets the PATTERNISLOCK
 * flag and starts or stops the lockscreen services. On creation it asks for the overlay permission
 * and for storage and camera permissions. The set-pattern, home and back actions show an
 * interstitial first when one is loaded.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rotary.dubu.lockscreenusingservice.PatternLockscreen;
import com.rotary.dubu.lockscreenusingservice.PatternSharedPreferencesUtil;
import com.rotary.dubu.lockscreenusingservice.service.PatternLockscreenViewService;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class PatternSettingActivity extends PreferenceActivity {
    /**
     * sharedPrefs and pref both point at the default preferences, where the checkbox stores
     * enableLock; prefs is the "sp" file holding spPass.
     */
    SharedPreferences sharedPrefs, pref, prefs;
    boolean activateState;
    /**
     * Cached copy of spPass, compared with "9999" to tell whether a pattern exists.
     */
    String password;
    /**
     * Kept apart from request code 1, which onActivityResult uses for the overlay settings screen.
     */
    private static final int REQUEST_PERMISSIONS = 2;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pattern_settings);
        // The layout set after the preference XML supplies banner_container for the ad view below.
        setContentView(R.layout.adslayout);

        // The overlay permission screen is opened first; the runtime permission dialog is
        // requested right after it.
        checkPermission();
        checkAndRequestPermissions();

        adView = new AdView(this, getResources().getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();


        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_ad_id));
        interstitialAd.loadAd();
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        // "9999" means no pattern is stored, as in PatternChangeActivity and ScreenFragment. This
        // value gates both preview and enabling the lock.
        password = prefs.getString("spPass", "9999");

        findPreference("preview").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                // Preview is only allowed once spPass holds a pattern.
                if (password.equals("9999")) {
                    Toast.makeText(PatternSettingActivity.this, "First --> Set Pattern", Toast.LENGTH_LONG).show();
                } else {

                    // The preview shows the lockscreen view through its service without changing
                    // the enable flag.
                    startService(new Intent(PatternSettingActivity.this, PatternLockscreenViewService.class));
                }

                // Returning false leaves the preference's default click handling in place.
                return false;
            }
        });

        findPreference("setPattern").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // When the ad is shown, PatternChangeActivity opens only from
                // onInterstitialDismissed; otherwise it opens directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(PatternSettingActivity.this, PatternChangeActivity.class));
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(PatternSettingActivity.this, PatternChangeActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // The error path shows a fallback ad and does not open
                        // PatternChangeActivity.
                        StartAppAd.showAd(PatternSettingActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                return false;
            }
        });


        final CheckBoxPreference enableLock = (CheckBoxPreference) findPreference("enableLock");
        enableLock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The checkbox has already toggled and stored its new value when this listener
                // runs, so activateState is the state the user just chose.
                activateState = sharedPrefs.getBoolean("enableLock", false);
                if (password.equals("9999")) {
                    // Undoes the toggle the click just made, so the lock cannot be enabled before
                    // a pattern exists.
                    enableLock.setChecked(false);
                    Toast.makeText(PatternSettingActivity.this, "First --> Set Pattern", Toast.LENGTH_LONG)
                            .show();
                } else {
                    if (!activateState) {
                        // The preference flag and both services are changed together so the
                        // lockscreen and its stored state agree.
                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", false);
                        PatternLockscreen.getInstance(PatternSettingActivity.this).stopLockscreenService();
                        stopService(new Intent(PatternSettingActivity.this, PatternLockscreenViewService.class));
                    } else {
                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", true);
                        PatternLockscreen.getInstance(PatternSettingActivity.this).startLockscreenService();
                        startService(new Intent(PatternSettingActivity.this, PatternLockscreenViewService.class));
                    }
                }
                return false;
            }
        });

        findPreference("home").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Home closes this screen either right away or after the ad is dismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        StartAppAd.showAd(PatternSettingActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                return false;
            }
        });
    }

    public void checkPermission() {
        // Overlay permission is granted at run time only from API 23 onward, so earlier versions
        // skip the check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 1 is what onActivityResult matches to check the result.
                startActivityForResult(intent, 1);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // While the overlay permission is still missing, the settings screen is opened again, so
        // the user is asked on each return until it is granted.
        if (requestCode == 1 && !Settings.canDrawOverlays(this)) {
            checkPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        // Re-read on each resume so that returning from PatternChangeActivity unlocks preview and
        // enabling as soon as a pattern is saved.
        password = prefs.getString("spPass", "9999");
    }


    public void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT > 22) {

            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
            // Both permissions are requested together when either one is missing.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length < 3
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void onBackPressed() {
        // Only the Yes button has an action; it leaves through an ad or InterstitialAdActivity,
        // the same way as CONFIRM in PatternChangeActivity.
        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#000'>Alert!</font>"))
                .setMessage("Do you want to save these settings")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            startActivity(new Intent(PatternSettingActivity.this, InterstitialAdActivity.class));
                            finish();
                        }
                        // The listener is set after show() is called, and is replaced each time
                        // Yes is tapped.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startActivity(new Intent(PatternSettingActivity.this, InterstitialAdActivity.class));
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                StartAppAd.showAd(PatternSettingActivity.this);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    }
                }).setNegativeButton("", null).create().show();
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before super.onDestroy.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
