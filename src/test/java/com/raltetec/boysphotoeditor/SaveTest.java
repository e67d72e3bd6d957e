/*
 * Checks the editor's save end to end with native graphics. A good save shows a progress dialog
 * and writes a JPEG of the editor area into PhotoEditor on external storage. It then broadcasts
 * the file's path, shows a toast and starts ViewCreatedImage with that path in imageUri, after
 * which the JPEG's pixels are checked. A save that cannot make its folder shows a failure toast
 * and starts nothing, and the viewer is also tested on its own.
 */
package com.raltetec.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest
{
    /** Whether the JPEG's colour is near the expected one. */
    private static boolean near(int colour, int expected)
    {
        // Sums the absolute red, green and blue differences and ignores alpha, because JPEG
        // compression shifts colours slightly: (2, 148, 139) against teal (0, 150, 136) sums to 7
        // and passes.
        return Math.abs(Color.red(colour) - Color.red(expected)) + Math.abs(Color.green(colour) - Color.green(expected))
            + Math.abs(Color.blue(colour) - Color.blue(expected)) < 40;
    }

    @Test
    public void saveWritesTheEditorAreaAsAJpegAndOpensIt()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        activity.findViewById(R.id.ivFlip).performClick();
        activity.addStickerFromAsset("stickers/squares/1.png", "1.png");
        Editor.waitUntil(() -> true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // The dialog is still showing right after the menu call, so the file is written later, and
        // the wait below lets that finish.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        Editor.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), viewer.getComponent().getClassName());
        // The extra holds a plain file path, not a content URI, so it goes straight into File.
        File saved = new File(viewer.getStringExtra("imageUri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoEditor"), saved.getParentFile());
        assertTrue(saved.getName().matches("Boysphotoeditor\\d+\\.jpg"));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // Assumes that the first broadcast the application sent is the media scan of the saved
        // file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(saved.getPath(), scan.getData().getPath());

        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        int width = activity.editorLayout.getWidth(), height = activity.editorLayout.getHeight();
        // The JPEG has the editor layout's size, not the 40 by 30 photo's, so the save captures
        // the editor area as it is laid out.
        assertEquals(width, jpeg.getWidth());
        assertEquals(height, jpeg.getHeight());
        // The viewer test shows the photo red on the left and blue on the right. After the flip
        // the two sides swap, and the centre is the teal sticker.
        assertTrue(near(jpeg.getPixel(20, height / 2), Color.BLUE));
        assertTrue(near(jpeg.getPixel(width - 20, height / 2), Color.RED));
        assertTrue(near(jpeg.getPixel(width / 2, height / 2), Color.rgb(0, 150, 136)));
        // Where the edit frame's delete corner was drawn, the flipped photo shows.
        assertTrue(near(jpeg.getPixel(width / 2 - 72, height / 2 - 72), Color.BLUE));
    }

    @Test
    public void aSaveThatCannotWriteOpensNoViewer() throws Exception
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        // A plain file where the folder should be: mkdirs fails and the image cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PhotoEditor").createNewFile());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // No viewer will start here, so the wait ends when the dialog closes instead.
        Editor.waitUntil(() -> !ShadowProgressDialog.getLatestDialog().isShowing());

        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewerShowsThePictureNamedInImageUri() throws Exception
    {
        File picture = Editor.photoFile(Editor.photo(40, 30));
        Intent intent = new Intent().putExtra("imageUri", picture.getPath());
        ViewCreatedImage viewer = Robolectric.buildActivity(ViewCreatedImage.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.ivCreated);
        Editor.waitUntil(() -> image.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Unflipped, the photo has red at its left edge and blue at its right, and here the
        // colours are compared exactly, not with near.
        assertEquals(Color.RED, shown.getPixel(1, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2));
    }
}
