/*
 * Shows the name from the app_name string and a version label, and makes the back icon act like
 * the system back key.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The info screen the start screen opens: the app's name and version.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView appName = findViewById(R.id.txt_app_name);
        TextView version = findViewById(R.id.txt_version);
        ImageView backButton = findViewById(R.id.ivBack);

        appName.setText(R.string.app_name);
        // The label is built in code from BuildConfig.VERSION_NAME, so it follows the build's
        // versionName without a string resource.
        version.setText("Version " + BuildConfig.VERSION_NAME);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
