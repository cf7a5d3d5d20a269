/*
 * Shows the settings screen from the activity_settings layout and closes it through its back
 * button.
 */
package com.welbelix.wenzikong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SettingsActivity extends AppCompatActivity {

    public static void startSetting(Activity activity) {
        // Starts the screen on top of the caller, so finishing it returns the user to that caller.
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish pops only this screen and goes back to the activity that started it.
                finish();
            }
        });
    }
}
