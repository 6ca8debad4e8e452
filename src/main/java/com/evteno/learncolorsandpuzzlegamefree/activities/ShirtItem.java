/*
 * Builds a fixed orange "Thing" color item showing a shirt. It matches CarrotItem in every field
 * except name and picture, and its id comes from the splash activity's running counter.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Orange Shirt
final class ShirtItem extends ColorItem
{
    ShirtItem(SplashActivity splashActivity)
    {
        // Because the counter is shared, building this item before or after CarrotItem decides
        // which of the two gets the lower id.
        this.id = splashActivity.itemCounter++;
        this.name = "Shirt";
        this.alternateName = "";
        this.description = "";
        this.title = "Orange object";

        this.imageResId = R.drawable.ic_thing_orange_shirt;
        this.soundResId = R.raw.phonic_orange__us_1_rr;
        this.effectSoundResId = R.raw.sound_effect_page_flip;
        this.extraLabel = "";
        this.extraText = "";
        this.extraNote = "";
        this.extraTag = "";

        this.colorHex = "#FFA500";
        this.groupIndex = 0;
        this.step = 1;
        this.layoutType = 0;

        this.colorName = "Orange";
        this.type = "Thing";
        this.matchImageResId = R.drawable.ic_ink_orange;
        this.altImageResId = R.drawable.ic_bitmap_orange;

        this.used = false;
    }
}
