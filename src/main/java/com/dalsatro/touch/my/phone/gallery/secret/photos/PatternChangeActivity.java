/*
 * Runs a two-stage pattern change backed by the "sp" preferences file. If a pattern is stored, the
 * first drawing must match it, and a match clears the stored pattern back to "9999". Each drawing
 * after that is written straight to spPass. NEXT reloads spPass into savedPass and sets drawStep
 * to 1, so the redraw is compared with that first drawing. CONFIRM leaves through an interstitial
 * ad or InterstitialAdActivity. The left button chooses whether the next drawing counts as a
 * redraw or starts over, and the fields shared by the listeners carry state between these steps.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rotary.dubu.lockscreenusingservice.service.MaterialLockView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;

public class PatternChangeActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdView adView;
    private MaterialLockView materialLockView;
    /**
     * Latest drawing in the lock view's string form; null before any drawing and "" after the left
     * button clears it.
     */
    String pass;
    Button btnLeft, btnRight;
    TextView tvMsg;
    /**
     * Matches spPass only after an explicit reload (onCreate, after a verified reset, or the right
     * button); writes made by the pattern listener leave this field stale.
     */
    String savedPass = "9999";
    /**
     * Only true when a pattern was stored as the screen opened; the listener writes isSet=true to
     * preferences but never to this field, so after a reset every drawing takes the new-pattern
     * branch.
     */
    boolean isSet = false;
    /**
     * 0 means the next drawing is a first pattern, 1 means it is a redraw checked against
     * savedPass.
     */
    int drawStep = 0;

    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pattern);

        tvMsg = findViewById(R.id.tvMsg);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        ll = findViewById(R.id.ll);


        adView = new AdView(this, getResources().getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();


        RelativeLayout rlMain = findViewById(R.id.rlMain);
        SharedPreferences spTheme = getSharedPreferences("spTheme", MODE_PRIVATE);
        // Values 0 to 6 select bg to bg6; any other stored value keeps the layout's own
        // background.
        int bckImg = spTheme.getInt("bgId", 0);
        if (bckImg == 0) {
            rlMain.setBackgroundResource(R.drawable.bg);
        } else if (bckImg == 1) {
            rlMain.setBackgroundResource(R.drawable.bg1);
        } else if (bckImg == 2) {
            rlMain.setBackgroundResource(R.drawable.bg2);
        } else if (bckImg == 3) {
            rlMain.setBackgroundResource(R.drawable.bg3);
        } else if (bckImg == 4) {
            rlMain.setBackgroundResource(R.drawable.bg4);
        } else if (bckImg == 5) {
            rlMain.setBackgroundResource(R.drawable.bg5);
        } else if (bckImg == 6) {
            rlMain.setBackgroundResource(R.drawable.bg6);
        }
        // Loaded here so it may be ready by the time CONFIRM is tapped.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_ad_id));
        interstitialAd.loadAd();
        materialLockView = findViewById(R.id.pattern);

        SharedPreferences sharedPrefs = getSharedPreferences("sp", MODE_PRIVATE);
        // "9999" is the value meaning no pattern is stored; it is also what the reset writes back.
        savedPass = sharedPrefs.getString("spPass", "9999");
        isSet = sharedPrefs.getBoolean("isSet", false);

        materialLockView
                .setOnPatternListener(new MaterialLockView.OnPatternListener() {

                    @Override
                    public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {

                        pass = SimplePattern;

                        // Example: stored pattern A with isSet true. Drawing A resets to "9999",
                        // drawing B then writes B, NEXT loads B, redrawing B shows Correct and
                        // redrawing C shows Wrong.
                        if (isSet) {

                            // A failed check changes nothing stored, so the user can keep trying
                            // against the same savedPass.
                            if (!savedPass.equals(pass)) {
                                Toast.makeText(PatternChangeActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                            } else {
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                materialLockView.clearPattern();
                                SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences("sp", MODE_PRIVATE).edit();
                                // Clearing the old pattern happens only after it was matched, so
                                // the change screen cannot be used to replace it without knowing
                                // it.
                                sharedPrefsEditor.putString("spPass", "9999");
                                sharedPrefsEditor.putBoolean("isSet", false).apply();
                                // The next drawing starts the new pattern as a first drawing, not
                                // as a redraw.
                                drawStep = 0;
                                ll.setVisibility(View.VISIBLE);

                                // Reload so that savedPass becomes "9999" and isSet becomes false.
                                // The next drawing is then treated as a new first pattern.
                                SharedPreferences sharedPreferences = getSharedPreferences("sp", MODE_PRIVATE);
                                savedPass = sharedPreferences.getString("spPass", "9999");
                                isSet = sharedPreferences.getBoolean("isSet", false);


                            }
                        } else {
                            // The first drawing is written at once. Each further drawing while
                            // drawStep is 0 overwrites it.
                            if (drawStep == 0) {
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences("sp", MODE_PRIVATE).edit();
                                // Writing at once is what lets the right button's reload find a
                                // value other than "9999" and move on to the redraw step.
                                sharedPrefsEditor.putString("spPass", pass);
                                sharedPrefsEditor.putBoolean("isSet", true).apply();
                                ll.setVisibility(View.VISIBLE);
                            } else {
                                // savedPass here is the value reloaded by the NEXT tap, which is the
                                // first drawing, so the redraw must equal it.
                                if (savedPass.equals(pass)) {
                                    materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                    SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences("sp", MODE_PRIVATE).edit();
                                    sharedPrefsEditor.putString("spPass", pass);
                                    sharedPrefsEditor.putBoolean("isSet", true).apply();
                                } else {
                                    // A mismatch leaves the first drawing in spPass untouched;
                                    // only the display mode changes.
                                    materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                                }
                            }
                        }

                    }
                });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the last drawing equals savedPass, the next drawing is checked as a redraw.
                // Otherwise the next drawing starts over as a first pattern.
                if (savedPass.equals(pass)) {
                    materialLockView.clearPattern();
                    pass = "";
                    // pass is cleared in both branches so the comparison on the next tap starts
                    // from an empty drawing.
                    drawStep = 1;
                } else {
                    materialLockView.clearPattern();
                    pass = "";
                    drawStep = 0;
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload, because the pattern listener writes spPass without updating savedPass.
                SharedPreferences sharedPrefs = getSharedPreferences("sp", MODE_PRIVATE);
                savedPass = sharedPrefs.getString("spPass", "9999");
                // Tapping NEXT before any new drawing has been written finds "9999" and only shows
                // the toast.
                if (!savedPass.equals("9999")) {

                    // The button label doubles as the step marker: "NEXT" moves to the redraw
                    // step, "CONFIRM" leaves the screen.
                    if (btnRight.getText().equals("NEXT")) {
                        materialLockView.clearPattern();
                        btnRight.setText("CONFIRM");
                        tvMsg.setText("Redraw Your Pattern");
                        drawStep = 1;
                    } else if (btnRight.getText().equals("CONFIRM")) {

                        // With a loaded ad, leaving is deferred to onInterstitialDismissed;
                        // otherwise the next screen opens and this one finishes at once.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            startActivity(new Intent(PatternChangeActivity.this, InterstitialAdActivity.class));
                            finish();
                        }
                        // The listener is attached on each CONFIRM tap, after show() has already
                        // been called.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startActivity(new Intent(PatternChangeActivity.this, InterstitialAdActivity.class));
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                // On an ad error a fallback ad is shown and the screen stays open.
                                StartAppAd.showAd(PatternChangeActivity.this);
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
                } else {
                    Toast.makeText(PatternChangeActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
