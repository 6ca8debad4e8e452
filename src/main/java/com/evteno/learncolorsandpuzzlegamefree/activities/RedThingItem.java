/*
 * Builds a fixed red color item with the same title and layoutType as OrangeThingItem but with red
 * resources. Its id comes from the splash activity's counter, which advances by one for each item
 * built.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

// Red Thing
final class RedThingItem extends ColorItem
{
    RedThingItem(SplashActivity splashActivity)
    {
        this.id = splashActivity.itemCounter++;
        this.name = "Red";
        this.alternateName = "";
        this.description = "";
        this.title = "Things that are";

        this.imageResId = R.drawable.ic_ink_red;
        this.soundResId = R.raw.phonic_red__us_1;
        this.effectSoundResId = R.raw.sound_effect_page_flip;
        this.extraLabel = "";
        this.extraText = "";
        this.extraNote = "";
        this.extraTag = "";

        this.colorHex = "#FF0000";
        this.groupIndex = 0;
        this.step = 1;
        this.layoutType = 3;

        this.colorName = "Red";
        // type holds the color name here, as in OrangeThingItem, not "Thing" or "Ink".
        this.type = "Red";
        this.matchImageResId = R.drawable.ic_ink_red;
        // Unlike the orange items, the match image and the alternate image both point at the same
        // red ink picture as imageResId.
        this.altImageResId = R.drawable.ic_ink_red;

        this.used = false;
    }
}
