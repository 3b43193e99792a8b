/*
 * Shows a layout with two buttons whose listeners each only start another activity; this screen is
 * not finished, so Back returns to it.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen shown after the splash: one button opens the protection tabs, the other the
 * pattern lock settings.
 */
public class StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);

        // StartingActivity.this is needed because inside the anonymous listener plain this is the
        // listener, not a Context.
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartingActivity.this, MainScreenActivity.class));
            }
        });
        findViewById(R.id.btnLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartingActivity.this, PatternSettingActivity.class));
            }
        });
    }
}
