/*
 * Builds one fixed orange color item of type "Thing" that shows a carrot picture. Its id comes
 * from the splash activity's running counter, and every other field is a constant.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Orange Carrot
final class CarrotItem extends ColorItem
{
    CarrotItem(SplashActivity splashActivity)
    {
        // This is a post-increment: with itemCounter at 4, this item gets id 4 and the counter
        // becomes 5, so ids follow the order in which items are constructed.
        this.id = splashActivity.itemCounter++;
        this.name = "Carrot";
        this.alternateName = "";
        this.description = "";
        this.title = "Orange object";

        this.imageResId = R.drawable.ic_thing_orange_carrot;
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
