/*
 * Picks the view by the path's suffix and hides the other one, then either loads the image through
 * Glide or sets the path on the VideoView and starts playback at once.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.syviza.tools.sdcardrecovery.rp.R;

/**
 * Shows the recovered file named by the "filepath" extra: an image (.jpg, .jpeg, .png, as the
 * recovered-files grid tells them apart), or else plays it as a video.
 */
public class PreviewActivity extends AppCompatActivity {

    public String filePath;
    public ImageView imagePreview;
    public VideoView videoPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // The extra must be set, because the suffix test below calls endsWith on it.
        filePath = getIntent().getStringExtra("filepath");
        imagePreview = findViewById(R.id.img_preview);
        videoPreview = findViewById(R.id.video_preview);
        ImageView backButton = findViewById(R.id.ivBack);

        // The test is case-sensitive, so "a.JPG" falls through to the video branch.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {
            videoPreview.setVisibility(View.GONE);
            imagePreview.setVisibility(View.VISIBLE);
            Glide.with(this).load("file://" + filePath).into(imagePreview);
        } else {
            imagePreview.setVisibility(View.GONE);
            videoPreview.setVisibility(View.VISIBLE);
            videoPreview.setVideoPath(filePath);
            videoPreview.start();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
