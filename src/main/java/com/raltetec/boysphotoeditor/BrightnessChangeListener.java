/*
 * Maps the seek bar's position onto the alpha of the text-edit dialog's input field, so the text
 * fades in step with the bar; touch start and stop need no work.
 */
package com.raltetec.boysphotoeditor;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The seek bar sets how bright the text shows: 0 hides it, the bar's maximum shows it in full.
 */
public class BrightnessChangeListener implements DiscreteSeekBar.OnProgressChangeListener
{
    private final MainEditorActivity.TextEditDialog dialog;

    BrightnessChangeListener(MainEditorActivity.TextEditDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
    {
        // The float cast makes the division fractional: with a maximum of 100, a value of 25 gives
        // alpha 0.25, where integer division would give 0 for every value below the maximum.
        dialog.textInput.setAlpha(value / (float) seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar)
    {
    }
}
