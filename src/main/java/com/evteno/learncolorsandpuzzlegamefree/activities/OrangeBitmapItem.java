/*
 * Builds a fixed orange color item of type "Bitmap", with its id taken from the splash activity's
 * counter. Its match image is the orange ink picture, the reverse of OrangeInkItem's pairing.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Orange Bitmap
final class OrangeBitmapItem extends ColorItem
{
    OrangeBitmapItem(SplashActivity splashActivity)
    {
        this.id = splashActivity.itemCounter++;
        this.name = "Orange";
        this.alternateName = "";
        this.description = "";
        this.title = "Orange";

        this.imageResId = R.drawable.ic_bitmap_orange;
        this.soundResId = R.raw.phonic_orange__us_1_rr;
        // The effect sound is the same spoken color clip as soundResId, while the carrot and shirt
        // items use a page-flip effect here.
        this.effectSoundResId = R.raw.phonic_orange__us_1_rr;
        this.extraLabel = "";
        this.extraText = "";
        this.extraNote = "";
        this.extraTag = "";

        this.colorHex = "#FFA500";
        this.groupIndex = 0;
        this.step = 1;
        this.layoutType = 2;

        this.colorName = "Orange";
        this.type = "Bitmap";
        this.matchImageResId = R.drawable.ic_ink_orange;
        this.altImageResId = R.drawable.ic_ink_orange;

        this.used = false;
    }
}
