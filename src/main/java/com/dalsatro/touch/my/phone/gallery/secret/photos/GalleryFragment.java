/*
 * Provides a settings tab with two switches and one on/off image, each backed by a boolean in its
 * own SharedPreferences file, where the file and the key share one name. onCreateView restores the
 * three values, then attaches listeners that write each change back. Tapping the image flips the
 * "spGallery" flag and starts or stops MyAppService, which rereads all three flags on every tick.
 * If the Facebook interstitial has loaded by the time of a tap, the ad is shown instead, and the
 * same flip runs when the ad is dismissed.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class GalleryFragment extends Fragment {
    ImageView ivGP;
    /**
     * Mirrors the "spGallery" flag (0 off, 1 on) so a tap knows which way to flip; it is set from
     * the stored value in onCreateView and changed with every flip.
     */
    int galleryState = 0;
    Switch cbAlarm,cbFlash;
    private InterstitialAd interstitialAd;
    SoundPool soundPool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_gallery,container,false);
        cbAlarm = v.findViewById(R.id.cbAlarm);
        cbFlash = v.findViewById(R.id.cbFlash);
        ivGP = v.findViewById(R.id.ivGP);
        soundPool = new SoundPool(getActivity(),R.raw.click); // click sound for the switches and the gallery button
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_interstitial_ad_id)); // facebook interstitial ad
        // The ad is requested once per created view, so a tap made before it has finished loading
        // flips the state at once.
        interstitialAd.loadAd();

        // A missing value reads as false, so on first run both switches start unchecked and the
        // image keeps its layout background.
        SharedPreferences spAlarm = getActivity().getSharedPreferences("spAlarm",Context.MODE_PRIVATE);
        boolean isAlarm = spAlarm.getBoolean("spAlarm",false);
        if (isAlarm)
        {
            // The stored state is restored before the listeners are attached further down, so
            // restoring plays no click and writes nothing back.
            cbAlarm.setChecked(true);
        }

        SharedPreferences spGallery = getActivity().getSharedPreferences("spGallery",Context.MODE_PRIVATE);
        boolean isGalleryStart = spGallery.getBoolean("spGallery",false);
        if (isGalleryStart)
        {
            ivGP.setBackgroundResource(R.drawable.on);
            // Without this, the first tap after a restart would run the "turn on" branch again
            // even though the flag is already true.
            galleryState = 1;
        }

        SharedPreferences spSplash = getActivity().getSharedPreferences("spSplash",Context.MODE_PRIVATE);
        boolean isFlash = spSplash.getBoolean("spSplash",false);
        if (isFlash)
        {
            cbFlash.setChecked(true);
        }


        // Each change writes the new checked state to "spAlarm"; the service reads it on its next
        // tick to decide whether to ring.
        cbAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundPool.startSound();
                if (isChecked)
                {
                    SharedPreferences sp = getActivity().getSharedPreferences("spAlarm",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("spAlarm",true);
                    editor.apply();
                } else
                {
                    SharedPreferences sp = getActivity().getSharedPreferences("spAlarm",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("spAlarm",false);
                    editor.apply();
                }
            }
        });

        ivGP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soundPool.startSound();
                // For facebook interstitial ad
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // When the ad is shown, this tap changes nothing itself; the flip is done in
                    // onInterstitialDismissed below.
                    interstitialAd.show();
                } else
                {
                    // start service.........
                    if (galleryState==0)
                    {
                        // Turning on: the flag is written before the service starts, because the
                        // service calls stopSelf on any tick where it reads "spGallery" as false;
                        // apply updates the in-memory value at once and writes to disk later.
                        SharedPreferences sp = getActivity().getSharedPreferences("spGallery",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("spGallery",true);
                        editor.apply();
                        galleryState = 1;
                        ivGP.setBackgroundResource(R.drawable.on); // on image
                        getActivity().startService(new Intent(getActivity(),MyAppService.class));
                        // The completion screen opens after either flip.
                        startActivity(new Intent(getActivity(),InterstitialAdActivity.class));
                    } else  // stop service................
                    {
                        // Turning off: the flag is cleared and the service stopped; a service that
                        // still ran would also stop itself on its next tick, seeing false.
                        SharedPreferences sp = getActivity().getSharedPreferences("spGallery",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("spGallery",false);
                        editor.apply();
                        galleryState = 0;
                        ivGP.setBackgroundResource(R.drawable.off); // off image
                        getActivity().stopService(new Intent(getActivity(),MyAppService.class));
                        startActivity(new Intent(getActivity(),InterstitialAdActivity.class));
                    }

                }

                // A new listener replaces the previous one on every tap, and it is set after
                // show() has been called; it carries the same on/off logic as the direct branch
                // above.
                interstitialAd.setAdListener(new InterstitialAdListener() { // facebook interstitial ad close or dismiss listener
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // start service.........
                        if (galleryState==0)
                        {
                            // Same steps as the direct "turn on" branch, so galleryState, the
                            // image, the flag and the service stay in step whichever path runs.
                            SharedPreferences sp = getActivity().getSharedPreferences("spGallery",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("spGallery",true);
                            editor.apply();
                            galleryState = 1;
                            ivGP.setBackgroundResource(R.drawable.on); // on image
                            getActivity().startService(new Intent(getActivity(),MyAppService.class));
                            startActivity(new Intent(getActivity(),InterstitialAdActivity.class));
                        } else  // stop service................
                        {
                            SharedPreferences sp = getActivity().getSharedPreferences("spGallery",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("spGallery",false);
                            editor.apply();
                            galleryState = 0;
                            ivGP.setBackgroundResource(R.drawable.off); // off image
                            getActivity().stopService(new Intent(getActivity(),MyAppService.class));
                            startActivity(new Intent(getActivity(),InterstitialAdActivity.class));
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If the Facebook ad reports an error, a StartApp ad is shown instead, and
                        // no flip is made on this path.
                        StartAppAd.showAd(getActivity()); // start.io interstitial ad show
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial loaded callback
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        //Interstitial ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        //Interstitial ad impression logged callback
                    }
                });
            }
        });

        // The flash switch is stored in the "spSplash" file and key, which the service reads into
        // its isFlash field.
        cbFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundPool.startSound();
                if (isChecked)
                {
                    SharedPreferences sp = getActivity().getSharedPreferences("spSplash",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("spSplash",true);
                    editor.apply();
                } else
                {
                    SharedPreferences sp = getActivity().getSharedPreferences("spSplash",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("spSplash",false);
                    editor.apply();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Release the ad made with this view.
        if (interstitialAd != null) {
            // The ad belongs to this view; the next onCreateView builds and loads a new one.
            interstitialAd.destroy();
        }
        super.onDestroyView();
    }
}
