/*
 * Lets the editor's filter code run under Robolectric: it records what GPUImage is given and hands
 * the picture back untouched.
 */
package com.raltetec.boysphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU, which Robolectric does not have: GPUImage keeps the picture and the filter
 * it is given and hands the picture back unfiltered.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage
{
    /**
     * Static, so every GPUImage shares it, and it holds the filter that any of them was given
     * last.
     */
    static GPUImageFilter lastFilter;
    private Bitmap image;

    @Implementation
    protected void __constructor__(Context context)
    {
    }

    @Implementation
    protected void setImage(Bitmap bitmap)
    {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter)
    {
        lastFilter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied()
    {
        // The very bitmap passed to setImage, not a copy, or null if setImage was never called.
        return image;
    }
}
