/*
 * An immutable pair of strings made by StickerRepository.loadStickers: the thumbnail's file name
 * and the category derived from it, read back through the two getters.
 */
package com.raltetec.boysphotoeditor.model;

/**
 * A sticker category: its thumbnail's file name and the category that the thumbnail opens.
 */
public class StickerItem
{
    private final String fileName;
    private final String category;

    public StickerItem(String fileName, String category)
    {
        this.fileName = fileName;
        this.category = category;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getCategory()
    {
        return category;
    }
}
