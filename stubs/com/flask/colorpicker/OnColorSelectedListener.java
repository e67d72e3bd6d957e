// Stand-in for the colour-picker library, which is not served: told of each colour chosen.
package com.flask.colorpicker;

public interface OnColorSelectedListener
{
    void onColorSelected(int color);
}
