// Stand-in for the colour-picker library, which is not served: a row of colour choices spaced
// evenly around the wheel of hues, starting from the initial colour's hue. Touching one chooses it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout
{
    public enum WHEEL_TYPE
    {
        /**
         * The library's enum also has CIRCLE; only FLOWER exists here.
         */
        FLOWER
    }

    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener)
    {
        super(context);
        selectedColor = initialColor;
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // A row of clickable swatches stands where the library draws a colour wheel.
        for (int i = 0; i < density; i++)
        {
            int color = Color.HSVToColor(new float[] {(hsv[0] + 360.0f * i / density) % 360.0f, 1.0f, 1.0f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setScaleY(0.6f);
            swatch.setOnClickListener(view -> {
                for (int j = 0; j < getChildCount(); j++)
                {
                    getChildAt(j).setScaleY(getChildAt(j) == view ? 1.0f : 0.6f);
                }
                selectedColor = color;
                if (listener != null)
                {
                    listener.onColorSelected(color);
                }
            });
            addView(swatch, new LayoutParams(0, 120, 1.0f));
        }
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }
}
