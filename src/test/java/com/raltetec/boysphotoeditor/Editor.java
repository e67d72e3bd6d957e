/*
 * Test helpers that start MainEditorActivity under Robolectric in the two ways the editor gets a
 * photo: a file path in the "imageUri" extra, or a bitmap placed in AppConstants.blendBitmap with
 * no extras. photo builds a half-red, half-blue bitmap so tests can tell content and orientation
 * apart, and waitUntil drives the main looper while loading finishes.
 */
package com.raltetec.boysphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.raltetec.boysphotoeditor.utils.AppConstants;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the editor as the app's other screen does, and waits for it. */
final class Editor
{
    /** A photo whose left half is red and right half blue. */
    static Bitmap photo(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The blue half starts at width / 2, so an odd width gives the extra column to blue: width
        // 5 paints columns 2 to 4 blue.
        for (int x = width / 2; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    static File photoFile(Bitmap bitmap) throws Exception
    {
        // PNG is lossless, so the pixels read back keep their exact colours.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MainEditorActivity open(File photo)
    {
        Intent intent = new Intent().putExtra("imageUri", photo.getPath()).putExtra("isfromBlend", false);
        MainEditorActivity activity = Robolectric.buildActivity(MainEditorActivity.class, intent).setup().get();
        // Loading happens off the main thread, so the helper waits for the loading bar to leave
        // VISIBLE, which PhotoLoadListener does on both success and failure.
        waitUntil(() -> activity.loadingBar.getVisibility() != View.VISIBLE);
        return activity;
    }

    static MainEditorActivity open(Bitmap blendBitmap)
    {
        AppConstants.blendBitmap = blendBitmap;
        // No wait is needed here, because the bitmap is already in memory.
        return Robolectric.buildActivity(MainEditorActivity.class).setup().get();
    }

    /** Runs the main looper, with short sleeps for work on other threads, until the condition holds. */
    static void waitUntil(java.util.function.BooleanSupplier condition)
    {
        // Runs at most 500 rounds of 10 ms, about five seconds; a condition still false after that
        // ends the loop without failing, and the caller's asserts catch it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
