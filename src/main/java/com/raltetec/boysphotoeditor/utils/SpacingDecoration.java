/*
 * Adds a fixed gap to the left of every item except the first in a RecyclerView, so a horizontal
 * strip gets gaps between its items and none before the first one.
 */
package com.raltetec.boysphotoeditor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given spacing between neighbouring items of a horizontal list.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public SpacingDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Position 0 gets no offset, and neither does a view whose adapter position is
        // unavailable, since NO_POSITION is -1.
        if (parent.getChildAdapterPosition(view) > 0)
        {
            outRect.left = spacing;
        }
    }
}
