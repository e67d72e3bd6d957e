/*
 * Robolectric tests of how the editor gets its photo and how it is left: from a file named in
 * "imageUri", from a missing file, from AppConstants.blendBitmap when there are no extras, and
 * with back and up closing an open strip first. The shown bitmap, currentBitmap and originalBitmap
 * are compared by identity, so a copy made anywhere during loading fails them.
 */
package com.raltetec.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.raltetec.boysphotoeditor.utils.AppConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenEditorTest
{
    @Test
    public void opensThePhotoFileNamedInImageUri() throws Exception
    {
        // An 80x60 photo goes through a PNG file and Glide, as a real photo would.
        MainEditorActivity activity = Editor.open(Editor.photoFile(Editor.photo(80, 60)));

        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
        assertSame(shown, activity.currentBitmap);
        assertSame(shown, activity.originalBitmap);
        // The pixels are sampled near the left and right edges at mid height, far from the
        // red-blue boundary, and through getWidth, so a loaded size other than 80x60 still gives
        // pure colours.
        assertEquals(Color.RED, shown.getPixel(2, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 3, shown.getHeight() / 2));
        assertEquals("Edit Photo", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aPhotoThatCannotBeLoadedOnlyHidesTheLoadingBar()
    {
        // A path that does not exist takes PhotoLoadListener.onLoadFailed: the bar is hidden, but
        // currentBitmap stays null.
        MainEditorActivity activity = Editor.open(new File("/no/such/photo.jpg"));
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertNull(activity.currentBitmap);
    }

    @Test
    public void opensTheBlendBitmapWhenTheIntentNamesNoFile()
    {
        AppConstants.blendBitmap = Editor.photo(40, 30);
        // The editor is built without an intent and without waiting, because the blend bitmap is
        // shown during setup.
        MainEditorActivity activity = Robolectric.buildActivity(MainEditorActivity.class).setup().get();

        assertSame(AppConstants.blendBitmap, activity.currentBitmap);
        assertSame(AppConstants.blendBitmap, activity.originalBitmap);
        assertSame(AppConstants.blendBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable()).getBitmap());
    }

    @Test
    public void backAndUpCloseTheOpenStripBeforeLeaving()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        View effects = activity.findViewById(R.id.scrollEffects);
        View stickers = activity.findViewById(R.id.ll_bottomview);

        activity.findViewById(R.id.ivEffects).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        // Back with a strip open only closes the strip, and the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, effects.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ivSticker).performClick();
        // Up, android.R.id.home, behaves like back here and closes the sticker strip first.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, stickers.getVisibility());
        assertFalse(activity.isFinishing());

        // With no strip open, up finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
