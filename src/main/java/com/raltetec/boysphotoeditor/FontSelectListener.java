/*
 * When the font spinner changes, loads the file at the chosen position from assets/fonts/, stores
 * the typeface on the dialog and applies it to the input field. fontList must hold the spinner's
 * items in the same order.
 */
package com.raltetec.boysphotoeditor;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * The chosen font, a file under assets/fonts/, becomes the text's typeface and the one that the
 * style buttons use.
 */
public class FontSelectListener implements AdapterView.OnItemSelectedListener
{
    private final MainEditorActivity.TextEditDialog dialog;
    private final List<String> fontList;

    FontSelectListener(MainEditorActivity.TextEditDialog dialog, List<String> fontList)
    {
        this.dialog = dialog;
        this.fontList = fontList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes fontList directly, so a list out of step with the spinner loads the
        // wrong file. The typeface is stored on the dialog so that later styling starts from this
        // font.
        dialog.typeface = Typeface.createFromAsset(dialog.getContext().getAssets(), "fonts/" + fontList.get(position));
        dialog.textInput.setTypeface(dialog.typeface);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
