/*
 * Passes the colour chosen in the picker to the text-edit dialog when OK is clicked; the
 * DialogInterface argument is not used, and setTextColor decides how the colour is applied.
 */
package com.raltetec.boysphotoeditor;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

/**
 * The colour picker's OK: the chosen colour becomes the text's colour.
 */
public class OkButtonListener implements ColorPickerClickListener
{
    private final MainEditorActivity.TextEditDialog dialog;

    OkButtonListener(MainEditorActivity.TextEditDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int selectedColor)
    {
        dialog.setTextColor(selectedColor);
    }
}
