/*
 * Ends edit mode on the activity's active sticker whenever the photo is touched, and returns false
 * so the touch is not consumed.
 */
package com.raltetec.boysphotoeditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the photo, outside every sticker, takes the active sticker out of edit mode.
 */
public class ImageTouchListener implements View.OnTouchListener
{
    private final MainEditorActivity activity;

    ImageTouchListener(MainEditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // No sticker may be active yet, hence the null check.
        if (activity.activeSticker != null)
        {
            activity.activeSticker.setInEdit(false);
        }
        return false;
    }
}
