/*
 * Bound to one StickerView, it carries that sticker's delete and edit requests to the editor
 * activity: delete drops the sticker from the activity's list and from the editor layout, and edit
 * makes the activity select it.
 */
package com.raltetec.boysphotoeditor;

import com.raltetec.boysphotoeditor.widget.StickerView;

/**
 * What a sticker on the photo asks of the editor: to be removed, or to be the one in edit mode.
 */
public class StickerOperationListener implements StickerView.OperationListener
{
    private final MainEditorActivity activity;
    private final StickerView stickerView;

    StickerOperationListener(MainEditorActivity activity, StickerView stickerView)
    {
        this.activity = activity;
        this.stickerView = stickerView;
    }

    @Override
    public void onDeleteClick()
    {
        // Both removals are needed, because the list entry and the view on screen are tracked
        // separately.
        activity.stickerViews.remove(stickerView);
        activity.editorLayout.removeView(stickerView);
    }

    @Override
    public void onEdit(StickerView stickerView)
    {
        activity.selectSticker(stickerView);
    }
}
