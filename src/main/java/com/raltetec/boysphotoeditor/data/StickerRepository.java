/*
 * Reads the asset folders to build the sticker data. loadStickers turns each thumbnail in thumbs/
 * into a StickerItem whose category is the file name without its extension, and loadCategory lists
 * that category's folder under stickers/ as asset paths. Both swallow IOException and return
 * whatever was collected, so a failure yields an empty or partial list instead of an exception.
 */
package com.raltetec.boysphotoeditor.data;

import android.content.Context;

import com.raltetec.boysphotoeditor.model.StickerItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The sticker categories in the assets: thumbs/ holds one thumbnail for each category, named after
 * it, and stickers/ a folder of that name with the category's stickers.
 */
public class StickerRepository
{
    public static ArrayList<StickerItem> loadStickers(Context context)
    {
        ArrayList<StickerItem> stickers = new ArrayList<>();
        try
        {
            for (String fileName : context.getAssets().list("thumbs"))
            {
                // The name must contain a dot: "animals.png" gives the category "animals", but a
                // name without one makes lastIndexOf return -1 and substring throw.
                stickers.add(new StickerItem(fileName, fileName.substring(0, fileName.lastIndexOf('.'))));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return stickers;
    }

    /** The asset paths of a category's stickers. */
    public static ArrayList<String> loadCategory(Context context, String category)
    {
        ArrayList<String> paths = new ArrayList<>();
        try
        {
            for (String fileName : context.getAssets().list("stickers/" + category))
            {
                paths.add("stickers/" + category + "/" + fileName);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return paths;
    }
}
