/*
 * Drives the dialog that the text tool opens and checks what it produces. Typing, a font, bold,
 * centring, a picked colour and the brightness bar all change the EditText. OK then turns the text
 * into a sticker drawn in that colour on a transparent ground. An empty OK only shows a toast, a
 * cancelled colour pick changes nothing, and cancelling the dialog adds no sticker and resets the
 * tool's icon.
 */
package com.raltetec.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest
{
    private static MainEditorActivity.TextEditDialog openDialog(MainEditorActivity activity)
    {
        activity.findViewById(R.id.ivText).performClick();
        Editor.waitUntil(() -> true);
        // Takes whatever dialog opened last; if that is not a TextEditDialog, the cast fails.
        return (MainEditorActivity.TextEditDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the colour picker, touches its fourth colour and presses the button. */
    private static void pickColour(Dialog dialog, int button)
    {
        dialog.findViewById(R.id.imgtextcolor).performClick();
        // The picker's view holds one swatch per child, so child 3 is the fourth colour: the
        // initial hue plus 3 × 360 / density degrees.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(3).performClick();
        picker.getButton(button).performClick();
        Editor.waitUntil(() -> true);
    }

    @Test
    public void aStyledColouredTextIsAddedAsASticker()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        MainEditorActivity.TextEditDialog dialog = openDialog(activity);
        EditText text = dialog.findViewById(R.id.tatootext);
        text.setText("Hello");
        ((Spinner) dialog.findViewById(R.id.buttonchange)).setSelection(1);
        Editor.waitUntil(() -> true);
        assertNotNull(dialog.typeface);
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        dialog.findViewById(R.id.acenter).performClick();
        assertEquals(Gravity.CENTER, text.getGravity());
        pickColour(dialog, AlertDialog.BUTTON_POSITIVE);
        int green = Color.HSVToColor(new float[] {90, 1, 1});
        // OK on the picker sets the text to the fourth swatch's colour, hue 90 at full saturation
        // and value.
        assertEquals(green, text.getCurrentTextColor());
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(50);
        // Progress 50 gives the text an alpha of 0.5, within 0.01.
        assertEquals(0.5f, text.getAlpha(), 0.01f);

        dialog.findViewById(R.id.llokbutton).performClick();
        Editor.waitUntil(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.stickerViews.size());
        // Leaves edit mode first so that the frame is not drawn over the text being counted.
        activity.activeSticker.setInEdit(false);
        View sticker = activity.activeSticker;
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        int textPixels = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
        {
            for (int y = 0; y < drawn.getHeight(); y++)
            {
                int pixel = drawn.getPixel(x, y);
                // Compares only the RGB bits and accepts any alpha, so partly transparent pixels
                // still count when their colour is exactly the picked green.
                textPixels += Color.alpha(pixel) > 0 && (pixel & 0xFFFFFF) == (green & 0xFFFFFF) ? 1 : 0;
            }
        }
        // More than 20 such pixels shows the text was drawn in the picked colour, and the
        // transparent corner shows that no background was painted.
        assertTrue(textPixels > 20);
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
    }

    @Test
    public void okWithoutTextStaysAndCancelClosesAndKeepsColours()
    {
        MainEditorActivity activity = Editor.open(Editor.photo(40, 30));
        MainEditorActivity.TextEditDialog dialog = openDialog(activity);
        EditText text = dialog.findViewById(R.id.tatootext);
        int colour = text.getCurrentTextColor();
        pickColour(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Touching a swatch and then the negative button leaves the text colour unchanged.
        assertEquals(colour, text.getCurrentTextColor());

        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        // With no text, OK keeps the dialog open with a toast and adds nothing.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.llcancelbutton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.stickerViews.size());
        ImageView tool = activity.findViewById(R.id.ivText);
        // Cancel also puts the text tool's icon back to the textsunelected drawable.
        assertEquals(R.drawable.textsunelected, shadowOf(tool.getDrawable()).getCreatedFromResId());
    }
}
