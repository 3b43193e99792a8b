/*
 * onCreateView builds the picker at run time: it inflates the layout and adds one image per entry
 * of backgrounds to llBackgrounds, each filling the width at a fixed 120 dp height. Each image's
 * click listener plays the shared click sound, saves that image's index and opens
 * InterstitialAdActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Background tab. A tap on one of the seven backgrounds saves its number 0 to 6 as "bgId" in the
 * "spTheme" preferences, which the other screens read, and opens the confirmation screen.
 */
public class BgFragment extends Fragment {

    /**
     * A drawable's position here is the number saved, so reordering entries changes which image a
     * saved number picks from this list.
     */
    private final int[] backgrounds = {
            R.drawable.bg,
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
    };

    SoundPool soundPool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg, container, false);
        LinearLayout llBackgrounds = view.findViewById(R.id.llBackgrounds);
        soundPool = new SoundPool(getActivity(), R.raw.click);

        // This is 120 dp in pixels, truncated: at density 2.0 each image is 240 px tall.
        int height = (int) (120 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < backgrounds.length; i++) {
            // Anonymous listeners can only capture final locals, so each iteration gets its own
            // copy holding that image's index.
            final int bgId = i;
            ImageView ivBg = new ImageView(getActivity());
            ivBg.setBackgroundResource(backgrounds[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // These margins are pixels, not dp.
            params.setMargins(0, 8, 0, 8);
            llBackgrounds.addView(ivBg, params);

            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundPool.startSound();
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("spTheme", Context.MODE_PRIVATE).edit();
                    editor.putInt("bgId", bgId);
                    editor.apply();
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            });
        }
        return view;
    }
}
