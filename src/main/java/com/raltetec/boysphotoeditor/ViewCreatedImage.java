/*
 * Shows one finished picture: Glide fills the layout's ImageView from the path string in the
 * intent's "imageUri" extra.
 */
package com.raltetec.boysphotoeditor;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the picture whose path is in the extra "imageUri".
 */
public class ViewCreatedImage extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.viewcreatedimage);
        // Glide loads asynchronously, so the image appears after onCreate has returned.
        Glide.with(this).load(getIntent().getStringExtra("imageUri")).into((ImageView) findViewById(R.id.ivCreated));
    }
}
