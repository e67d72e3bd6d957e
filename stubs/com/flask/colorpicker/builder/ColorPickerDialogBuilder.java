// Stand-in for the colour-picker library, which is not served: builds a dialog with a title, the
// colour choices of ColorPickerView, and OK and cancel buttons. OK hands the chosen colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder
{
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 8;
    private OnColorSelectedListener colorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context)
    {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context)
    {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title)
    {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color)
    {
        initialColor = color;
        return this;
    }

    /** There is one wheel type, so the choice changes nothing. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType)
    {
        return this;
    }

    public ColorPickerDialogBuilder density(int density)
    {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener)
    {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener)
    {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build()
    {
        // The library's builder shows a drawn colour wheel; here the dialog holds a row of
        // swatches, one per density step.
        ColorPickerView pickerView = new ColorPickerView(builder.getContext(), initialColor, density, colorSelectedListener);
        builder.setView(pickerView);
        builder.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(dialog, pickerView.getSelectedColor()));
        return builder.create();
    }
}
