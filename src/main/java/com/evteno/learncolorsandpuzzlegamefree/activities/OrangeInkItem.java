/*
 * Builds a fixed orange color item of type "Ink" and takes its id from the splash activity's
 * shared counter. Its id therefore depends on when it is built relative to the other items.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Orange Ink
final class OrangeInkItem extends ColorItem
{
    OrangeInkItem(SplashActivity splashActivity)
    {
        this.id = splashActivity.itemCounter++;
        this.name = "Orange";
        this.alternateName = "";
        this.description = "";
        this.title = "Orange";

        this.imageResId = R.drawable.ic_ink_orange;
        this.soundResId = R.raw.phonic_orange__us_1_rr;
        this.effectSoundResId = R.raw.phonic_orange__us_1_rr;
        this.extraLabel = "";
        this.extraText = "";
        this.extraNote = "";
        this.extraTag = "";

        this.colorHex = "#FFA500";
        this.groupIndex = 0;
        this.step = 1;
        this.layoutType = 0;

        this.colorName = "Orange";
        this.type = "Ink";
        // The match image is the orange bitmap, and OrangeBitmapItem points back to the ink
        // picture, so each of the two items names the other's image.
        this.matchImageResId = R.drawable.ic_bitmap_orange;
        this.altImageResId = R.drawable.ic_ink_orange;

        this.used = false;
    }
}
