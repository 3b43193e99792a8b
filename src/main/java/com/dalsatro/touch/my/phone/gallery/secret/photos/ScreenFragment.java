/*
 * Controls a pattern lockscreen provided by the rotary.dubu library. The saved pattern password is
 * read from the "sp" preferences, and "9999" is treated as no pattern yet; it is read again in
 * onResume so a pattern set in PatternChangeActivity counts on return. Three switches each persist
 * a flag in their own preferences file. Only cbE acts on the lockscreen: it sets PATTERNISLOCK and
 * starts or stops both the library's lockscreen service and PatternLockscreenViewService. tvP
 * reapplies cbE's current state, and tvSL opens the pattern change screen.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.rotary.dubu.lockscreenusingservice.PatternLockscreen;
import com.rotary.dubu.lockscreenusingservice.PatternSharedPreferencesUtil;
import com.rotary.dubu.lockscreenusingservice.service.PatternLockscreenViewService;

public class ScreenFragment extends Fragment {

    Switch cbE, cbEA, cbEL;
    /**
     * This is the cached pattern password. "9999" is the default getString returns when nothing is
     * stored, and the handlers compare against it to refuse enabling before a pattern exists.
     */
    String password;
    SoundPool soundPool;
    /**
     * These are loaded from preferences in onCreateView. Only isEChecked is updated later, by
     * cbE's listener, so tvP always acts on the latest choice.
     */
    boolean isEChecked, isEAChecked, isELChecked, isESChecked;

    TextView tvP, tvSL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen, container, false);

        tvP = view.findViewById(R.id.tvP);
        tvSL = view.findViewById(R.id.tvSL);
        cbE = view.findViewById(R.id.cbE);
        cbEA = view.findViewById(R.id.cbEA);
        cbEL = view.findViewById(R.id.cbEL);


        SharedPreferences spPattern = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
        password=spPattern.getString("spPass","9999");

        SharedPreferences spEChecked = getActivity().getSharedPreferences("spEChecked", Context.MODE_PRIVATE);
        isEChecked = spEChecked.getBoolean("spEChecked", false);

        SharedPreferences spEAChecked = getActivity().getSharedPreferences("spEAChecked", Context.MODE_PRIVATE);
        isEAChecked = spEAChecked.getBoolean("spEAChecked", false);

        SharedPreferences spELChecked = getActivity().getSharedPreferences("spELChecked", Context.MODE_PRIVATE);
        isELChecked = spELChecked.getBoolean("spELChecked", false);

        SharedPreferences spESChecked = getActivity().getSharedPreferences("spESChecked", Context.MODE_PRIVATE);
        isESChecked = spESChecked.getBoolean("spESChecked", false);


        // The switches are restored before their listeners are attached, so a checked cbE here
        // does not start any service by itself.
        if (isEChecked) {
            cbE.setChecked(true);
        }
        if (isEAChecked) {
            cbEA.setChecked(true);
        }
        if (isELChecked) {
            cbEL.setChecked(true);
        }


        soundPool = new SoundPool(getActivity(), R.raw.click);


        // Reapplies the stored enable choice using the same steps as cbE's listener. The lock flag
        // is set first, then the lockscreen service and the view service are started, or all three
        // are turned off.
        tvP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.startSound();
                if (password.equals("9999")){
                    Toast.makeText(getActivity(),"First --> Set Pattern",Toast.LENGTH_LONG).show();
                }else {
                    if (isEChecked) {
                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", true);

                        PatternLockscreen.getInstance(getActivity()).startLockscreenService();
                        getActivity().startService(new Intent(getActivity(), PatternLockscreenViewService.class));
                    } else {
                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", false);
                        PatternLockscreen.getInstance(getActivity()).stopLockscreenService();
                        getActivity().stopService(new Intent(getActivity(), PatternLockscreenViewService.class));

                    }
                }
            }
        });
        // The pattern is changed in PatternChangeActivity. onResume rereads the password when this
        // screen comes back.
        tvSL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.startSound();
              startActivity(new Intent(getActivity(),PatternChangeActivity.class));
            }
        });


        cbE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundPool.startSound();
                // Without a pattern, the switch is pushed back to off, and neither the preference
                // nor the services change.
                if (password.equals("9999")){
                    Toast.makeText(getActivity(),"First --> Set Pattern",Toast.LENGTH_LONG).show();
                    // The listener is taken off while the switch is reverted, so the revert shows
                    // no second toast and plays no second click.
                    cbE.setOnCheckedChangeListener(null);
                    cbE.setChecked(false);
                    cbE.setOnCheckedChangeListener(this);
                }else {

                    // Each branch saves the flag, sets PATTERNISLOCK to match, starts or stops
                    // both services and updates isEChecked, so a later tap on tvP repeats the same
                    // choice.
                    if (isChecked) {
                        SharedPreferences.Editor spEChecked = getActivity().getSharedPreferences("spEChecked", Context.MODE_PRIVATE).edit();
                        spEChecked.putBoolean("spEChecked", true);
                        spEChecked.apply();

                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", true);
                        PatternLockscreen.getInstance(getActivity()).startLockscreenService();
                        getActivity().startService(new Intent(getActivity(), PatternLockscreenViewService.class));
                        isEChecked = true;
                    } else {
                        SharedPreferences.Editor spEChecked = getActivity().getSharedPreferences("spEChecked", Context.MODE_PRIVATE).edit();
                        spEChecked.putBoolean("spEChecked", false);
                        spEChecked.apply();
                        PatternSharedPreferencesUtil.setBoolean("PATTERNISLOCK", false);
                        PatternLockscreen.getInstance(getActivity()).stopLockscreenService();
                        getActivity().stopService(new Intent(getActivity(), PatternLockscreenViewService.class));
                        isEChecked = false;
                    }
                }
            }
        });
        // This switch only persists "spEAChecked". In this file, the stored value is read only to
        // restore the switch.
        cbEA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundPool.startSound();
                if (isChecked) {
                    SharedPreferences.Editor spEAChecked = getActivity().getSharedPreferences("spEAChecked", Context.MODE_PRIVATE).edit();
                    spEAChecked.putBoolean("spEAChecked", true);
                    spEAChecked.apply();

                } else {
                    SharedPreferences.Editor spEAChecked = getActivity().getSharedPreferences("spEAChecked", Context.MODE_PRIVATE).edit();
                    spEAChecked.putBoolean("spEAChecked", false);
                    spEAChecked.apply();

                }
            }
        });
        // This works like cbEA. It only persists "spELChecked", which is read back here just to
        // restore the switch.
        cbEL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               soundPool.startSound();
                if (isChecked) {
                    SharedPreferences.Editor spELChecked = getActivity().getSharedPreferences("spELChecked", Context.MODE_PRIVATE).edit();
                    spELChecked.putBoolean("spELChecked", true);
                    spELChecked.apply();

                } else {
                    SharedPreferences.Editor spELChecked = getActivity().getSharedPreferences("spELChecked", Context.MODE_PRIVATE).edit();
                    spELChecked.putBoolean("spELChecked", false);
                    spELChecked.apply();

                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the password so that a pattern saved elsewhere, for example in
        // PatternChangeActivity, lets the switches work without rebuilding the view.
        SharedPreferences spPattern = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
        password=spPattern.getString("spPass","9999");
    }
}
