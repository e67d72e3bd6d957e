/*
 * Turns an effect type into a newly built GPUImage filter with fixed parameters. Each call makes a
 * new instance, so callers never share filter state, and only the lookup filter reads a resource,
 * which is why a Context is passed in.
 */
package com.raltetec.boysphotoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * GPUImage's own filter for each effect of the editor's effect strip.
 */
public class FilterFactory
{
    /**
     * Order is significant: the effect tests pair the value at index i with the strip's button at
     * index i + 1, index 0 being the button that restores the original.
     */
    public enum FilterType
    {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE, HIGHLIGHT_SHADOW, HUE,
        KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN, TONE_CURVE, VIGNETTE
    }

    public static GPUImageFilter createFilter(Context context, FilterType filterType)
    {
        // A null type throws NullPointerException at the switch.
        switch (filterType)
        {
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup table bitmap is decoded from the drawable resource on every call.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case COLOR_BALANCE:
                GPUImageColorBalanceFilter colorBalance = new GPUImageColorBalanceFilter();
                // The midtones are shifted by +0.3 red, 0 green and -0.3 blue, warming the middle
                // tones.
                colorBalance.setMidtones(new float[] {0.3f, 0.0f, -0.3f});
                return colorBalance;
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case EMBOSS:
                return new GPUImageEmbossFilter(2.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(1.0f);
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case HAZE:
                // Haze distance 0.2 with slope 0, so the same amount is applied across the whole
                // image.
                return new GPUImageHazeFilter(0.2f, 0.0f);
            case HIGHLIGHT_SHADOW:
                // Shadows and highlights are both set to 0.5.
                return new GPUImageHighlightShadowFilter(0.5f, 0.5f);
            case HUE:
                // A 180-degree hue turn swaps each hue for its opposite on the colour wheel.
                return new GPUImageHueFilter(180.0f);
            case KUWAHARA:
                // Kuwahara radius of 5 pixels; a larger radius gives a stronger painted look at
                // more cost.
                return new GPUImageKuwaharaFilter(5);
            case MONOCHROME:
                // Full intensity toward the given RGBA tint.
                return new GPUImageMonochromeFilter(1.0f, new float[] {0.6f, 0.45f, 0.3f, 1.0f});
            case POSTERIZE:
                // Each colour channel is reduced to 4 levels.
                return new GPUImagePosterizeFilter(4);
            case SATURATION:
                return new GPUImageSaturationFilter(2.0f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // Four points on the combined RGB curve: the ends stay fixed, 0.25 drops to 0.15
                // and 0.75 rises to 0.9, so darks get darker and lights lighter, raising contrast.
                toneCurve.setRgbCompositeControlPoints(new PointF[] {
                    new PointF(0.0f, 0.0f), new PointF(0.25f, 0.15f), new PointF(0.75f, 0.9f), new PointF(1.0f, 1.0f)
                });
                return toneCurve;
            // The default branch serves VIGNETTE and also any value added later without its own
            // case. The vignette is centred at (0.5, 0.5), black, and starts at 0.3 and ends at
            // 0.75.
            default:
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
        }
    }
}
