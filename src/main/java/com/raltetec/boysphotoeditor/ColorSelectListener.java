/*
 * Receives each colour the picker reports and discards it; the dialog argument is not kept, so a
 * selection alone never changes the text.
 */
package com.raltetec.boysphotoeditor;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * A colour chosen in the picker applies only when its OK is pressed (OkButtonListener).
 */
public class ColorSelectListener implements OnColorSelectedListener
{
    ColorSelectListener(MainEditorActivity.TextEditDialog dialog)
    {
    }

    @Override
    public void onColorSelected(int color)
    {
    }
}
