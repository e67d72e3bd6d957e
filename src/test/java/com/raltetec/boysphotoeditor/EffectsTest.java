/*
 * Robolectric tests of the editor's effect, flip and overlay strips, driven by clicks and checked
 * against the bitmap shown in ivFrame. ShadowGPUImage stands in for GPUImage, and its lastFilter
 * records the filter handed over, so each effect button can be matched to its FilterFactory type.
 */
package com.raltetec.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EffectsTest
{
    /**
     * Reads back the bitmap now shown, which requires the frame to hold a BitmapDrawable.
     */
    private static Bitmap shown(MainEditorActivity activity)
    {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
    }

    @Test
    public void eachEffectButtonAppliesItsOwnFilterAndNoneShowsTheOriginal()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        View strip = activity.findViewById(R.id.scrollEffects);
        activity.findViewById(R.id.ivEffects).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        // A distinct 20x20 bitmap in currentBitmap lets assertSame below show that each effect
        // displays this very object.
        Bitmap edited = Editor.photo(20, 20);
        activity.currentBitmap = edited;
        // The strip's first child is the row of buttons. Its child 0 is the no-effect button, so
        // the effect at index i sits at child i + 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        Set<Class<?>> filters = new HashSet<>();
        FilterFactory.FilterType[] types = FilterFactory.FilterType.values();
        for (int i = 0; i < types.length; i++)
        {
            buttons.getChildAt(i + 1).performClick();
            // Only the classes are compared, since each createFilter call builds a new instance.
            assertEquals(FilterFactory.createFilter(activity, types[i]).getClass(), ShadowGPUImage.lastFilter.getClass());
            assertSame(edited, shown(activity));
            filters.add(ShadowGPUImage.lastFilter.getClass());
        }
        // 18 distinct classes, one for each FilterType value, show that no two buttons share a
        // filter.
        assertEquals(18, filters.size());
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        // Advancing the clock by 1 s runs the posted ClearEffectRunnable, which dismisses the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        buttons.getChildAt(0).performClick();
        // The no-effect button shows originalBitmap, the object loaded at start, not the edited
        // one.
        assertSame(activity.originalBitmap, shown(activity));
        // A second click on the effects button hides the strip again.
        activity.findViewById(R.id.ivEffects).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void flipMirrorsThePhotoAndTwoFlipsRestoreIt()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        activity.findViewById(R.id.ivFlip).performClick();
        // Mirroring puts blue from the right half at x 0 and red at x 39, the last of 40 columns.
        assertEquals(Color.BLUE, shown(activity).getPixel(0, 0));
        assertEquals(Color.RED, shown(activity).getPixel(39, 0));
        assertSame(shown(activity), activity.currentBitmap);
        // The flip reaches originalBitmap too, so the no-effect button would not undo it.
        assertEquals(Color.BLUE, activity.originalBitmap.getPixel(0, 0));

        activity.findViewById(R.id.ivFlip).performClick();
        assertEquals(Color.RED, shown(activity).getPixel(0, 0));
        assertEquals(Color.RED, activity.originalBitmap.getPixel(0, 0));
    }

    @Test
    public void anOverlayShowsOverThePhotoAtItsHeightAndNoneHidesIt()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        RecyclerView strip = activity.findViewById(R.id.mRecycleview);
        ImageView overlay = activity.findViewById(R.id.bgOverlay);
        activity.findViewById(R.id.ivOverlay).performClick();
        // Idling lets the RecyclerView lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(6, strip.getAdapter().getItemCount());

        // Child 2 shows R.drawable.ol2, and child 0 hides the overlay.
        strip.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay's height is set to the frame's measured height, so it covers the photo
        // exactly.
        assertEquals(activity.findViewById(R.id.ivFrame).getMeasuredHeight(), overlay.getLayoutParams().height);
        assertEquals(R.drawable.ol2, shadowOf(overlay.getDrawable()).getCreatedFromResId());

        strip.getChildAt(0).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        activity.findViewById(R.id.ivOverlay).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }
}
