/*
 * Exercises editor stickers through real touch dispatch, and reads results by drawing views into
 * bitmaps. The tests walk the sticker strip, its category pager and a sticker pick, and feed in an
 * asset that cannot open. They also move, scale, turn and delete a sticker by dragging it and its
 * corner handle, and check which of two stacked stickers a touch selects.
 */
package com.raltetec.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest
{
    private static final int TEAL = Color.rgb(0, 150, 136);

    private static void touch(View view, int action, float x, float y)
    {
        // Down time and event time are both 0 and no meta keys are held. Dispatching on the parent
        // lets the editor route the event to its children as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(View view, float x, float y, float toX, float toY)
    {
        // There is only one move, so the gesture is seen as a single jump to the target rather
        // than a path.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static int pixel(View view, float x, float y)
    {
        // Draws the whole view afresh on each call, so the result reflects every touch so far;
        // coordinates are truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void aCategoryOpensItsStickersAndAChosenStickerLandsOnThePhoto()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        activity.findViewById(R.id.ivSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = activity.findViewById(R.id.rv_sticker);
        View fullView = activity.findViewById(R.id.ll_fullview);
        assertEquals(3, strip.getAdapter().getItemCount());

        // Touching the second item twice shows and then hides the full view, so that item toggles
        // it.
        strip.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, fullView.getVisibility());
        strip.getChildAt(1).performClick();
        assertEquals(View.GONE, fullView.getVisibility());

        strip.getChildAt(0).performClick();
        Editor.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.pager)).getChildCount() > 1);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("circles", pager.getAdapter().getPageTitle(0));
        // Child 1 is taken to be the first page's grid, which holds the two stickers of the
        // circles category.
        RecyclerView grid = (RecyclerView) pager.getChildAt(1);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(View.GONE, fullView.getVisibility());
        assertEquals(1, activity.stickerViews.size());
        assertSame(activity.stickerViews.get(0), activity.activeSticker);
    }

    @Test
    public void anAssetThatCannotBeOpenedOnlyShowsAToast()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        activity.addStickerFromAsset("stickers/none.png", "none.png");
        assertEquals("Please try another sticker", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.stickerViews.size());
    }

    @Test
    public void aStickerIsMovedScaledTurnedAndDeleted()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        activity.addStickerFromAsset("stickers/squares/1.png", "1.png");
        ViewGroup editor = activity.editorLayout;
        Editor.waitUntil(() -> true);
        float cx = editor.getWidth() / 2f, cy = editor.getHeight() / 2f;
        assertEquals(TEAL, pixel(editor, cx, cy));

        drag(editor, cx, cy, cx + 20, cy);
        cx += 20;
        // The sticker's teal reaches at least 20 but under 30 pixels to the right of its centre.
        assertEquals(TEAL, pixel(editor, cx + 20, cy));
        assertNotEquals(TEAL, pixel(editor, cx + 30, cy));

        // The handle, at the bottom-right corner, drawn 1.5 times as far from the centre.
        drag(editor, cx + 64, cy + 64, cx + 96, cy + 96);
        // Scaled by 1.5, that reach becomes at least 30 and under 45, so cx + 30 is now teal.
        assertEquals(TEAL, pixel(editor, cx + 30, cy));
        // Turned a quarter clockwise, the delete corner moves from top left to top right.
        drag(editor, cx + 96, cy + 96, cx - 96, cy + 96);
        // A quarter turn takes the corner at (-96, -96) from the centre to (96, -96), and a single
        // down there deletes the sticker.
        touch(editor, MotionEvent.ACTION_DOWN, cx + 96, cy - 96);
        assertEquals(0, activity.stickerViews.size());
        assertEquals(2, editor.getChildCount());
    }

    @Test
    public void touchingAnotherStickerSelectsItAndThePhotoLeavesEditMode()
    {
        MainEditorActivity activity = Editor.open(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        activity.addStickerFromAsset("stickers/squares/1.png", "1.png");
        activity.addStickerFromAsset("stickers/circles/1.png", "1.png");
        ViewGroup editor = activity.editorLayout;
        Editor.waitUntil(() -> true);
        float cx = editor.getWidth() / 2f, cy = editor.getHeight() / 2f;
        // The touch lands on the top sticker, the one added last, which moves 100 pixels up and
        // becomes active.
        drag(editor, cx, cy, cx, cy - 100);
        assertSame(activity.stickerViews.get(1), activity.activeSticker);

        // The top sticker has moved away, so this touch reaches the one below it.
        touch(editor, MotionEvent.ACTION_DOWN, cx, cy);
        assertSame(activity.stickerViews.get(0), activity.activeSticker);
        // Red at this offset is the edit frame's top-left corner, which is drawn only around the
        // sticker in edit.
        assertEquals(Color.RED, pixel(editor, cx - 74, cy - 74));

        // A touch outside every sticker reaches the photo and leaves edit mode.
        touch(editor, MotionEvent.ACTION_DOWN, 5, 5);
        // With edit mode left the frame is no longer drawn, yet both stickers remain.
        assertNotEquals(Color.RED, pixel(editor, cx - 74, cy - 74));
        assertEquals(2, activity.stickerViews.size());
    }
}
