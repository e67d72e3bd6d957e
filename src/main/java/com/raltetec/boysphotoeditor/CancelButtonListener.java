/*
 * Handles the colour picker's cancel click by doing nothing: the constructor stores no reference
 * to the dialog, so the text's colour is left as it was.
 */
package com.raltetec.boysphotoeditor;

import android.content.DialogInterface;

/**
 * The colour picker's cancel: the picker closes and the text keeps its colour.
 */
public class CancelButtonListener implements DialogInterface.OnClickListener
{
    CancelButtonListener(MainEditorActivity.TextEditDialog dialog)
    {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
    }
}
