/*
 * Holds static, mutable values shared across screens. blendBitmap is set by one screen and read by
 * the editor, and the tests assign it directly before starting the editor.
 */
package com.raltetec.boysphotoeditor.utils;

import android.graphics.Bitmap;

public class AppConstants
{
    /** The picture that the app's other screen hands to the editor. */
    public static Bitmap blendBitmap;
    /** The sticker categories' thumbnails, one for each category, named after it. */
    public static String thumbnailPath = "file:///android_asset/thumbs/";
    /** The folder under external storage that saved pictures go to. */
    public static String saveFolder = "PhotoEditor";
}
