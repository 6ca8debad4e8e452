/*
 * Builds a fixed orange color item titled "Things that are", whose type holds the color name
 * itself. Its id comes from the splash activity's running counter.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Orange Thing
final class OrangeThingItem extends ColorItem
{
    OrangeThingItem(SplashActivity splashActivity)
    {
        this.id = splashActivity.itemCounter++;
        this.name = "Orange";
        this.alternateName = "";
        this.description = "";
        this.title = "Things that are";

        this.imageResId = R.drawable.ic_ink_orange;
        this.soundResId = R.raw.phonic_orange__us_1_rr;
        this.effectSoundResId = R.raw.effect_sound_slide_short;
        this.extraLabel = "";
        this.extraText = "";
        this.extraNote = "";
        this.extraTag = "";

        this.colorHex = "#FFA500";
        this.groupIndex = 0;
        this.step = 1;
        // layoutType is 3, the same value RedThingItem uses. The ink, carrot and shirt items use
        // 0, and the bitmap item uses 2.
        this.layoutType = 3;

        this.colorName = "Orange";
        this.type = "Orange";
        this.matchImageResId = R.drawable.ic_ink_orange;
        this.altImageResId = R.drawable.ic_bitmap_orange;

        this.used = false;
    }
}
