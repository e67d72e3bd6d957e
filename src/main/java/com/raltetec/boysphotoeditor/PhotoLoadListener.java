/*
 * Glide calls back once the photo request ends. Either way the loading bar is hidden, and on
 * success the decoded bitmap becomes both the current and the original bitmap of the activity.
 * Returning false in both callbacks leaves Glide to put the result into its target itself.
 */
package com.raltetec.boysphotoeditor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides the loading bar once the photo has loaded or failed to; a loaded photo becomes the
 * editor's current and original picture.
 */
public class PhotoLoadListener implements RequestListener<Drawable>
{
    private final MainEditorActivity activity;

    PhotoLoadListener(MainEditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
    {
        activity.loadingBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
        activity.loadingBar.setVisibility(View.GONE);
        // The cast requires Glide to deliver a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        activity.currentBitmap = ((BitmapDrawable) resource).getBitmap();
        // Both fields refer to the same Bitmap object, not to a copy, and the tests check this by
        // identity.
        activity.originalBitmap = activity.currentBitmap;
        return false;
    }
}
