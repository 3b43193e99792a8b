/*
 * Shows a splash screen whose background comes from the theme index stored under "spTheme". After
 * 2000 ms it opens StartingActivity and finishes itself. The pending move is cancelled in
 * onDestroy.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

public class Splash extends Activity {

    /**
     * Kept as a field so onDestroy can remove the runnable posted in onCreate.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RelativeLayout relativeLayout = findViewById(R.id.rlMain);
        SharedPreferences spTheme = getSharedPreferences("spTheme", Context.MODE_PRIVATE);
        // Maps 0 to 6 onto bg to bg6. A missing key reads as 0 and gives bg, and any other number
        // leaves the layout's own background.
        int bgId=spTheme.getInt("bgId",0);

        if (bgId==0){
            relativeLayout.setBackgroundResource(R.drawable.bg);
        }else if (bgId==1){
            relativeLayout.setBackgroundResource(R.drawable.bg1);
        }else if (bgId==2){
            relativeLayout.setBackgroundResource(R.drawable.bg2);
        }else if (bgId==3){
            relativeLayout.setBackgroundResource(R.drawable.bg3);
        }else if (bgId==4){
            relativeLayout.setBackgroundResource(R.drawable.bg4);
        }else if (bgId==5){
            relativeLayout.setBackgroundResource(R.drawable.bg5);
        }else if (bgId==6){
            relativeLayout.setBackgroundResource(R.drawable.bg6);
        }





        // Waits 2000 ms before leaving. finish() takes the splash off the back stack, so Back from
        // StartingActivity does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this,StartingActivity.class));
                finish();
            }
        },2000);

    }

    @Override
    protected void onDestroy() {
        // Leaving with Back before the delay ends cancels the move to the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
