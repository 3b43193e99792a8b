/*
 * Hosts the app's main screen: four tabs in a ViewPager, a banner ad and a background chosen from
 * the stored theme. onCreate builds the pager, binds the tab strip to it, puts icons on the tabs
 * and loads the banner. The background is read from "spTheme" in onCreate and read again in
 * onResume, so a theme change made while the activity was not showing appears once it returns.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class MainScreenActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AdView adView;
    /**
     * Indexed by tab position, so the order here must match the fragment order in setupViewPager.
     */
    private int[] tabIcons = {

            R.drawable.p_phone,
            R.drawable.p_gallery,
            R.drawable.p_screen,
            R.drawable.p_background,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_screen);

        // Setup tabs
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, since the tab strip creates one tab
        // per adapter page.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after the tabs exist; before that, getTabAt would return null.
        setupTabIcons();
        // The banner is created in code at a fixed 50-unit height and added to the container
        // before it loads.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50); //banner ad
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView); // adding the ad in the ad view
        adView.loadAd(); // load the ad

        LinearLayout rlMain = findViewById(R.id.rlMain);

        // Get background id and set to background
        SharedPreferences spTheme = this.getSharedPreferences("spTheme",MODE_PRIVATE);
        // A missing value reads as 0, the default background; values above 6 keep the layout's own
        // background.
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
    }


    @Override
    protected void onDestroy() {
        if (adView != null) { // destroying the ad
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setupTabIcons() {
        // Exactly four tabs are expected, one per fragment added in setupViewPager.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The titles are empty, so the tabs show only the icons set in setupTabIcons.
        adapter.addFragment(new PhoneFragment(),"");
        adapter.addFragment(new GalleryFragment(),"");
        adapter.addFragment(new ScreenFragment(),"");
        adapter.addFragment(new BgFragment(),"");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so on the first start the background is applied twice with
        // the same value.
        LinearLayout rlMain = findViewById(R.id.rlMain);

        // Get background id and set to background
        SharedPreferences spTheme = this.getSharedPreferences("spTheme",MODE_PRIVATE);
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
    }
}
