/*
 * Looks up the sticker item at the holder's current adapter position and asks MainEditorActivity
 * to toggle that item's category, reaching the activity through the clicked view's context.
 */
package com.raltetec.boysphotoeditor;

import android.view.View;

/**
 * A thumbnail in the sticker strip: opens its category, or closes it when it is open already.
 */
public class StickerClickListener implements View.OnClickListener
{
    private final MainEditorActivity.StickerAdapter.StickerViewHolder holder;
    private final MainEditorActivity.StickerAdapter adapter;

    StickerClickListener(MainEditorActivity.StickerAdapter.StickerViewHolder holder, MainEditorActivity.StickerAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // The position is read at click time, not at bind time, so it follows later moves in the
        // list. The cast requires the view's context to be MainEditorActivity itself.
        MainEditorActivity.toggleCategory((MainEditorActivity) view.getContext(), adapter.stickers.get(holder.getAdapterPosition()).getCategory());
    }
}
