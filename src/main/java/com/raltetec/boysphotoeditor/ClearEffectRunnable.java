/*
 * Holds the editor activity so that, when a handler runs it, the activity's progress dialog is
 * dismissed; it keeps no state of its own.
 */
package com.raltetec.boysphotoeditor;

/**
 * Posted 1 s after an effect button: closes the "Applying Effect" dialog.
 */
public class ClearEffectRunnable implements Runnable
{
    private final MainEditorActivity activity;

    ClearEffectRunnable(MainEditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.dismissProgressDialog();
    }
}
