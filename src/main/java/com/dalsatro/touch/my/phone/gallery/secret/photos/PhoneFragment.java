/*
 * Runs the phone-protection screen. It has an image toggle that turns DontTouchService on or off,
 * a switch that saves a flag under "spNL", and a ringtone picker whose choice is saved under
 * "spUri". The toggle's state is kept both in protectionState and in the "spPP" preference, and
 * each tap branch that flips one also writes the other and swaps the image. When the Facebook
 * interstitial is loaded, a tap only shows the ad and the change happens in the dismissal
 * callback. Otherwise the change happens at once and InterstitialAdActivity is opened. The
 * protection tap and the ringtone dialog both set the listener on the same interstitialAd, so
 * whichever ran last decides what a dismissal does.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class PhoneFragment extends Fragment {

    Switch cbNL;
    ImageView ivPP;

    /**
     * 0 means protection off and 1 means on. It mirrors the boolean stored under "spPP" and is
     * what each tap reads to decide which way to flip.
     */
    int protectionState = 0;

    TextView tvRingtone;

    /**
     * This is the app's own SoundPool class in this package, a wrapper around one MediaPlayer, not
     * android.media.SoundPool.
     */
    SoundPool soundPool;

    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone, container, false);

        cbNL = view.findViewById(R.id.cbNL);
        ivPP = view.findViewById(R.id.ivPP);
        tvRingtone = view.findViewById(R.id.tvRingtone);

        // The placement id comes from a string resource. loadAd is called here once per view, and
        // the only other call is in the ringtone flow's dismissal callback.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_interstitial_ad_id));

        interstitialAd.loadAd();

        soundPool = new SoundPool(getActivity(), R.raw.click);

        // Restores the saved protection state and starts or stops DontTouchService so the running
        // service matches the flag each time the view is built. A missing key reads as false, so
        // protection starts off.
        SharedPreferences spPP = getActivity().getSharedPreferences("spPP", Context.MODE_PRIVATE);
        if (spPP.getBoolean("spPP", false)) {
            ivPP.setBackgroundResource(R.drawable.on);
            protectionState = 1;
            getActivity().startService(new Intent(getActivity(), DontTouchService.class));
        } else {
            protectionState = 0;
            ivPP.setBackgroundResource(R.drawable.off);
            getActivity().stopService(new Intent(getActivity(), DontTouchService.class));
        }

        // Restored before the listener is attached below, so setting the switch here plays no
        // click and writes nothing back.
        SharedPreferences spCheckedNL = getActivity().getSharedPreferences("spNL", Context.MODE_PRIVATE);
        if (spCheckedNL.getBoolean("spNL", false)) {
            cbNL.setChecked(true);
        }


        cbNL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundPool.startSound();

                // Both branches store isChecked itself, so "spNL" always holds the switch's
                // current position.
                if (isChecked) {
                    SharedPreferences.Editor editorNL = getActivity().getSharedPreferences("spNL", Context.MODE_PRIVATE).edit();
                    editorNL.putBoolean("spNL", true);
                    editorNL.apply();
                } else {
                    SharedPreferences.Editor editorNL = getActivity().getSharedPreferences("spNL", Context.MODE_PRIVATE).edit();
                    editorNL.putBoolean("spNL", false);
                    editorNL.apply();
                }
            }
        });


        ivPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.startSound();


                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // the toggle is applied once the ad is dismissed
                    interstitialAd.show();

                } else {
                    // With no loaded ad, the flip happens here. For example, from state 0 the tap
                    // saves true, opens InterstitialAdActivity, starts the service with no delay
                    // and sets state 1, unlike the ad path, which waits 20000 ms.
                    if (protectionState == 0) {
                        SharedPreferences.Editor editorPP = getActivity().getSharedPreferences("spPP", Context.MODE_PRIVATE).edit();
                        editorPP.putBoolean("spPP", true);
                        editorPP.apply();

                        startActivity(new Intent(getActivity(), InterstitialAdActivity.class));


                        getActivity().startService(new Intent(getActivity(), DontTouchService.class));
                        protectionState = 1;
                        ivPP.setBackgroundResource(R.drawable.on);
                    } else {
                        SharedPreferences.Editor editorPP = getActivity().getSharedPreferences("spPP", Context.MODE_PRIVATE).edit();
                        editorPP.putBoolean("spPP", false);
                        editorPP.apply();
                        ivPP.setBackgroundResource(R.drawable.off);

                        startActivity(new Intent(getActivity(), InterstitialAdActivity.class));

                        // The state field is set before stopService, so the next tap takes the
                        // other branch even if stopping the service throws.
                        protectionState = 0;
                        getActivity().stopService(new Intent(getActivity(), DontTouchService.class));
                        Toast.makeText(getActivity(), "Protection Service is stopped", Toast.LENGTH_SHORT).show();
                    }
                }


                // The listener is attached after show() and again on every tap. It replaces any
                // listener the ringtone dialog set, so a later dismissal runs the protection
                // toggle again.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The no-ad branch did not run on this tap, so protectionState still holds
                        // the value from before the tap. For example, 0 here means the user asked
                        // to turn protection on.
                        if (protectionState == 0) {
                            SharedPreferences.Editor editorPP = getActivity().getSharedPreferences("spPP", Context.MODE_PRIVATE).edit();
                            editorPP.putBoolean("spPP", true);
                            editorPP.apply();


                            // Delays the start by 20000 ms, giving the user time to put the phone
                            // down; the toast text says 10 sec, so keep the two in step when
                            // changing either. The application context outlives the fragment, and
                            // the service starts only if protection is still on by then.
                            final Context context = getActivity().getApplicationContext();
                            // A Handler made with no arguments posts to the looper of the thread
                            // that creates it. This callback runs on the main thread, so the
                            // runnable runs there too.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (context.getSharedPreferences("spPP", Context.MODE_PRIVATE).getBoolean("spPP", false)) {
                                        context.startService(new Intent(context, DontTouchService.class));
                                    }


                                }
                            }, 20000);

                            protectionState = 1;
                            ivPP.setBackgroundResource(R.drawable.on);
                            Toast.makeText(getActivity(), "Protection Service will be start after 10 sec", Toast.LENGTH_SHORT).show();
                        } else {
                            // The ad path turns protection off at once. Only turning it on is
                            // delayed.
                            SharedPreferences.Editor editorPP = getActivity().getSharedPreferences("spPP", Context.MODE_PRIVATE).edit();
                            editorPP.putBoolean("spPP", false);
                            editorPP.apply();

                            ivPP.setBackgroundResource(R.drawable.off);
                            protectionState = 0;
                            getActivity().stopService(new Intent(getActivity(), DontTouchService.class));
                            Toast.makeText(getActivity(), "Protection Service is stopped", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // When the Facebook ad reports an error, a StartApp interstitial is shown
                        // instead, and no protection change is made.
                        StartAppAd.showAd(getActivity());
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
        });


        tvRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system ringtone picker for the ringtone type with no current selection
                // marked. Request code 5 must match the check in onActivityResult.
                Intent in = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                in.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                in.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                in.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                startActivityForResult(in, 5);
            }
        });


        return view;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Results with any other code, or a cancelled picker, are ignored, so nothing is saved and
        // no dialog appears.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            // If the picker returns no URI, String.valueOf later stores the text "null" under
            // "spUri".
            final Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            new AlertDialog.Builder(getActivity()).setTitle("Alert!")
                    .setMessage("Do you want to save this ringtone as alarm?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This follows the same pattern as the protection tap. With an ad
                            // ready, saving waits for dismissal. Otherwise the URI is saved now
                            // and InterstitialAdActivity is opened.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            } else {
                                SharedPreferences.Editor spUri = getActivity().getSharedPreferences("spUri", Context.MODE_PRIVATE).edit();
                                spUri.putString("spUri", String.valueOf(uri));
                                spUri.apply();
                                startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                            }

                            // This replaces whatever listener the protection toggle last set.
                            // After this, dismissing any interstitial saves this URI until another
                            // listener is set.
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Starts a new load so a later tap in either flow can find a
                                    // loaded ad again.
                                    interstitialAd.loadAd();
                                    SharedPreferences.Editor spUri = getActivity().getSharedPreferences("spUri", Context.MODE_PRIVATE).edit();
                                    spUri.putString("spUri", String.valueOf(uri));
                                    spUri.apply();
                                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    StartAppAd.showAd(getActivity());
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
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog without saving the picked URI.
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onDestroyView() {
        // Release the ad made with this view.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroyView();
    }
}
