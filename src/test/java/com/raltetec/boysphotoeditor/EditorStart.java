/*
 * A manual entry point run as a Robolectric test. It opens the editor on the file named by the
 * photo system property, with GPUImage shadowed, then draws the whole window into a bitmap and
 * saves it as a PNG.
 */
package com.raltetec.boysphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not part of the test run: opens the editor on the picture file named by
 * -Dphoto, as the app's other screen does, and writes its window to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EditorStart
{
    @Test
    public void start() throws Exception
    {
        // System.getProperty returns null when -Dphoto is absent, and new File(null) then throws
        // NullPointerException.
        MainEditorActivity activity = Editor.open(new File(System.getProperty("photo")));
        View window = activity.getWindow().getDecorView();
        // The decor view must already be laid out, which setup() does, because createBitmap
        // rejects a zero width or height.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target directory must exist under the working directory, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/editor.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
