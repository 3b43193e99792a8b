/*
 * Shows a confirmation screen after the gallery-watch setting changes, with an animated image, a
 * theme background and a Facebook native ad. onCreate picks the background from the stored theme
 * index, loads the animation with Glide and starts loading the ad. When the ad arrives, inflateAd
 * fills a prepared container with its text, icon, media and choices view and registers the
 * clickable parts. The finish button, the up arrow and onDestroy close the screen and release the
 * ad.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdActivity extends AppCompatActivity {

    ImageView btnFinish, ivAnim;
    TextView tvMessage;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interstitial_ad);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initialize views
        btnFinish = findViewById(R.id.btnFinish);
        tvMessage = findViewById(R.id.tvMessage);
        ivAnim = findViewById(R.id.ivAnim);
        RelativeLayout rlMain = findViewById(R.id.rlMain);

        // Get background id and set to background
        SharedPreferences spTheme = this.getSharedPreferences("spTheme",MODE_PRIVATE);
        // A missing value reads as 0, the default background; values outside 0 to 6 match no
        // branch and keep the layout's own background.
        int theme = spTheme.getInt("bgId",0);
        if (theme==0)
            rlMain.setBackgroundResource(R.drawable.bg);
        else if (theme==1)
            rlMain.setBackgroundResource(R.drawable.bg1);
        else if (theme==2)
            rlMain.setBackgroundResource(R.drawable.bg2);
        else if (theme==3)
            rlMain.setBackgroundResource(R.drawable.bg3);
        else if (theme==4)
            rlMain.setBackgroundResource(R.drawable.bg4);
        else if (theme==5)
            rlMain.setBackgroundResource(R.drawable.bg5);
        else if (theme==6)
            rlMain.setBackgroundResource(R.drawable.bg6);


        // Glide loads the drawable into the view, which also plays it if it is an animated image.
        Glide.with(this).load(R.drawable.done).into(ivAnim);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ad loads asynchronously; the screen is usable before it arrives and stays without an
        // ad if loading fails, since onError does nothing.
        loadNativeAd();
    }

    private void loadNativeAd() {

        // The placement id comes from string resources.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_ad_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    // This skips callbacks for an ad object that is no longer the one held in the
                    // field.
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {

        // Clears any earlier view registration before the ad is bound to the new layout.
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added by hand, so the row is added to the
        // container exactly once per call.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(linearLayout);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // The choices container is emptied first so a repeated inflate holds one options view, not
        // several.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = linearLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = linearLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = linearLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action, the button stays INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button react to taps; the media and icon views are
        // passed separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(linearLayout, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home and closes the
        // screen, like the finish button.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Release the native ad before the activity goes away.
        if (nativeAd != null) {
            // The field is null only if onCreate never reached loadNativeAd.
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
