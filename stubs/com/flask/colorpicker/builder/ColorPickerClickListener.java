// Stand-in for the colour-picker library, which is not served: the OK button's listener, handed
// the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener
{
    void onClick(DialogInterface dialog, int selectedColor);
}
