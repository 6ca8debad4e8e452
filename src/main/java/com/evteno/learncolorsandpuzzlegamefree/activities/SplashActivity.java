/*
 * Shows a splash layout full screen and, the first time it finds the static MainActivity.levels
 * list null or empty, fills it with color entries. It then opens MainActivity after a delay of 999
 * milliseconds and finishes itself. The list is built synchronously inside onCreate, so the delay
 * only starts once building is done, and the build is skipped when the shared list already holds
 * entries. Anonymous entries take ids from the instance counter itemCounter, which is incremented
 * once per initializer in the order the add calls run. The back button does nothing here, leaving
 * the delayed hand-off to move the user on.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import java.util.ArrayList;

/**
 * Entry screen of the app. It shows activity_splash, makes sure the shared level list held by
 * MainActivity exists, and then hands control to MainActivity after a fixed pause. Its only state
 * is the counter used to number entries while the list is built, plus a name string.
 */
public class SplashActivity extends Activity
{
    /**
     * Starts at 0 for every new SplashActivity instance. Each anonymous initializer runs id =
     * itemCounter++, so an entry gets the current value and the field then grows by one. The first
     * entry gets 0 and leaves the counter at 1, the second gets 1 and leaves it at 2. Because this
     * is an instance field, an activity recreated by the system starts again from 0. Nothing
     * resets it after the list is built.
     */
    int itemCounter = 0;
    /**
     * Holds the simple name of this class, "SplashActivity", taken from the class object rather
     * than typed as a literal, so it follows a rename of the class.
     */
    private String tag = SplashActivity.class.getSimpleName();
    /**
     * Leaving the body empty and not calling super stops Activity's default behavior of finishing
     * the screen. Back during the splash therefore neither closes it nor cancels the pending
     * switch to MainActivity.
     */
    @Override
    public void onBackPressed()
    {
        //disable back button;
    }

    /**
     * Steps run in a fixed order: window setup, layout, an optional list build, then scheduling
     * the hand-off. All of it runs on the main thread before the screen can draw. A long build
     * therefore lengthens the wait before activity_splash appears, and the 999 ms timer only
     * starts afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Activity requires super.onCreate to be called from an override. It lets the framework
        // restore its own state from savedInstanceState, which this screen does not otherwise
        // read.
        super.onCreate(savedInstanceState);
        // Static helper on MainActivity, passed this activity. It is called before setContentView,
        // so whatever it changes on this activity's window is already in place when the layout is
        // attached.
        MainActivity.setFullscreen(this);
        // Inflates activity_splash. Nothing in this class looks up views from it, so the layout is
        // only displayed and not updated.
        setContentView(R.layout.activity_splash);

        // The null test comes first so that size() is only called on a real list, because || stops
        // at the first true operand. On a first launch levels is null and the whole list is built.
        // If the process is still alive when the splash runs again, levels already holds its 152
        // entries, the block is skipped, and any state those entries picked up elsewhere is kept.
        // An empty list is rebuilt just like a null one.
        if(MainActivity.levels == null || MainActivity.levels.size() == 0)
        {
         // Each entry is a ColorItem subclass, mostly anonymous, whose initializer block runs as it is
         // created, so ids follow the order of the add calls and each id equals the entry's index
         // in the list. Inserting, removing or moving an entry shifts the id of every entry after
         // it.
         ArrayList<ColorItem> list = new ArrayList<>();

            // every item takes the next id from itemCounter
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Entries that set only id leave every other field at ColorItem's defaults, but they
            // still take a slot and an id.
            // Ids 1 to 6 are the red entries: bitmap, ink, the RedThingItem page and three things.
            list.add(new ColorItem() {{id = itemCounter++; name = "Red"; alternateName = ""; description = ""; title = "Red"; imageResId = R.drawable.ic_bitmap_red; soundResId = R.raw.phonic_red__us_1; effectSoundResId = R.raw.phonic_red__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FF0000"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Red"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_red; altImageResId = R.drawable.ic_bitmap_red; used = false;}});
            // The ink row mirrors the bitmap row above it. imageResId becomes the ink drawable,
            // matchImageResId becomes the bitmap drawable, layoutType drops from 2 to 0 and type
            // becomes "Ink". In both rows altImageResId equals imageResId, so an entry's alternate
            // image is its own picture.
            list.add(new ColorItem() {{id = itemCounter++; name = "Red"; alternateName = ""; description = ""; title = "Red"; imageResId = R.drawable.ic_ink_red; soundResId = R.raw.phonic_red__us_1; effectSoundResId = R.raw.phonic_red__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FF0000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Red"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_red; altImageResId = R.drawable.ic_ink_red; used = false;}});
            // Unlike the surrounding anonymous rows, this entry is made by a named class that
            // receives the activity. Its fields, including any id, are set by that class rather
            // than by an initializer on this line.
            list.add(new RedThingItem(this));
            // Template for a "Thing" row. soundResId is still the color's phonic clip, but
            // effectSoundResId switches to the page-flip sound. matchImageResId points to the
            // color's ink drawable and altImageResId to its bitmap drawable, so each thing links
            // back to both color pictures. Only name and imageResId carry the object itself.
            list.add(new ColorItem() {{id = itemCounter++; name = "Heart"; alternateName = ""; description = ""; title = "Red object"; imageResId = R.drawable.ic_thing_red_heart; soundResId = R.raw.phonic_red__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FF0000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Red"; type = "Thing"; matchImageResId = R.drawable.ic_ink_red; altImageResId = R.drawable.ic_bitmap_red; used = false;}});
            // Differs from the Heart row only in name and imageResId. A new thing for a color is
            // added by copying a row of that color and changing those two fields.
            list.add(new ColorItem() {{id = itemCounter++; name = "Apple"; alternateName = ""; description = ""; title = "Red object"; imageResId = R.drawable.ic_thing_red_apple; soundResId = R.raw.phonic_red__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FF0000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Red"; type = "Thing"; matchImageResId = R.drawable.ic_ink_red; altImageResId = R.drawable.ic_bitmap_red; used = false;}});
            // Last red row. Every red anonymous row shares colorHex "#FF0000" and
            // phonic_red__us_1, and the green block starts with the next add call.
            list.add(new ColorItem() {{id = itemCounter++; name = "Strawberry"; alternateName = ""; description = ""; title = "Red object"; imageResId = R.drawable.ic_thing_red_strawberry; soundResId = R.raw.phonic_red__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FF0000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Red"; type = "Thing"; matchImageResId = R.drawable.ic_ink_red; altImageResId = R.drawable.ic_bitmap_red; used = false;}});
            // Ids 7 to 21 are the green, blue and pink entries: bitmap, ink and three things each.
            list.add(new ColorItem() {{id = itemCounter++; name = "Green"; alternateName = ""; description = ""; title = "Green"; imageResId = R.drawable.ic_bitmap_green; soundResId = R.raw.phonic_green__us_1; effectSoundResId = R.raw.phonic_green__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#00FF00"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Green"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_green; altImageResId = R.drawable.ic_bitmap_green; used = false;}});
            // Green ink row, with the same image swap as the red ink row: the bitmap drawable is
            // used as matchImageResId. Green rows use colorHex "#00FF00" and phonic_green__us_1
            // throughout.
            list.add(new ColorItem() {{id = itemCounter++; name = "Green"; alternateName = ""; description = ""; title = "Green"; imageResId = R.drawable.ic_ink_green; soundResId = R.raw.phonic_green__us_1; effectSoundResId = R.raw.phonic_green__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#00FF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Green"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_green; altImageResId = R.drawable.ic_ink_green; used = false;}});
            // First green thing. Its title "Green object" follows the "<Color> object" pattern
            // used by every thing row, while the color rows use the bare color name as title.
            list.add(new ColorItem() {{id = itemCounter++; name = "Leaf"; alternateName = ""; description = ""; title = "Green object"; imageResId = R.drawable.ic_thing_green_leaf; soundResId = R.raw.phonic_green__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#00FF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Green"; type = "Thing"; matchImageResId = R.drawable.ic_ink_green; altImageResId = R.drawable.ic_bitmap_green; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Frog"; alternateName = ""; description = ""; title = "Green object"; imageResId = R.drawable.ic_thing_green_frog; soundResId = R.raw.phonic_green__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#00FF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Green"; type = "Thing"; matchImageResId = R.drawable.ic_ink_green; altImageResId = R.drawable.ic_bitmap_green; used = false;}});
            // Closes green with three things, matching the three things of red. After it comes the
            // blue bitmap row with layoutType 2.
            list.add(new ColorItem() {{id = itemCounter++; name = "Cucumber"; alternateName = ""; description = ""; title = "Green object"; imageResId = R.drawable.ic_thing_green_cucumber; soundResId = R.raw.phonic_green__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#00FF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Green"; type = "Thing"; matchImageResId = R.drawable.ic_ink_green; altImageResId = R.drawable.ic_bitmap_green; used = false;}});
            // Blue bitmap row. Like every bitmap row except the first yellow one, it uses
            // layoutType 2, so the bitmap and ink rows of a color are told apart by layoutType as
            // well as by type.
            list.add(new ColorItem() {{id = itemCounter++; name = "Blue"; alternateName = ""; description = ""; title = "Blue"; imageResId = R.drawable.ic_bitmap_blue; soundResId = R.raw.phonic_blue__us_1; effectSoundResId = R.raw.phonic_blue__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#0000FF"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Blue"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_blue; altImageResId = R.drawable.ic_bitmap_blue; used = false;}});
            // Blue ink row, with images swapped against the bitmap row and layoutType 0, as for
            // the other colors.
            list.add(new ColorItem() {{id = itemCounter++; name = "Blue"; alternateName = ""; description = ""; title = "Blue"; imageResId = R.drawable.ic_ink_blue; soundResId = R.raw.phonic_blue__us_1; effectSoundResId = R.raw.phonic_blue__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#0000FF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Blue"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_blue; altImageResId = R.drawable.ic_ink_blue; used = false;}});
            // Blue things share colorHex "#0000FF" and phonic_blue__us_1. Only the name and the
            // thing drawable change from row to row.
            list.add(new ColorItem() {{id = itemCounter++; name = "Whale"; alternateName = ""; description = ""; title = "Blue object"; imageResId = R.drawable.ic_thing_blue_whale; soundResId = R.raw.phonic_blue__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#0000FF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Blue"; type = "Thing"; matchImageResId = R.drawable.ic_ink_blue; altImageResId = R.drawable.ic_bitmap_blue; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Jeans"; alternateName = ""; description = ""; title = "Blue object"; imageResId = R.drawable.ic_thing_blue_jeans; soundResId = R.raw.phonic_blue__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#0000FF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Blue"; type = "Thing"; matchImageResId = R.drawable.ic_ink_blue; altImageResId = R.drawable.ic_bitmap_blue; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Raindrop"; alternateName = ""; description = ""; title = "Blue object"; imageResId = R.drawable.ic_thing_blue_raindrop; soundResId = R.raw.phonic_blue__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#0000FF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Blue"; type = "Thing"; matchImageResId = R.drawable.ic_ink_blue; altImageResId = R.drawable.ic_bitmap_blue; used = false;}});
            // Pink rows use colorHex "#FFC0CB" and phonic_pink__us_1. The structure matches the
            // earlier colors: bitmap, ink, then three things.
            list.add(new ColorItem() {{id = itemCounter++; name = "Pink"; alternateName = ""; description = ""; title = "Pink"; imageResId = R.drawable.ic_bitmap_pink; soundResId = R.raw.phonic_pink__us_1; effectSoundResId = R.raw.phonic_pink__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFC0CB"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Pink"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_pink; altImageResId = R.drawable.ic_bitmap_pink; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Pink"; alternateName = ""; description = ""; title = "Pink"; imageResId = R.drawable.ic_ink_pink; soundResId = R.raw.phonic_pink__us_1; effectSoundResId = R.raw.phonic_pink__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFC0CB"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Pink"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_pink; altImageResId = R.drawable.ic_ink_pink; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Pig"; alternateName = ""; description = ""; title = "Pink object"; imageResId = R.drawable.ic_thing_pink_pig; soundResId = R.raw.phonic_pink__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFC0CB"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Pink"; type = "Thing"; matchImageResId = R.drawable.ic_ink_pink; altImageResId = R.drawable.ic_bitmap_pink; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Flamingo"; alternateName = ""; description = ""; title = "Pink object"; imageResId = R.drawable.ic_thing_pink_flamingo; soundResId = R.raw.phonic_pink__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFC0CB"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Pink"; type = "Thing"; matchImageResId = R.drawable.ic_ink_pink; altImageResId = R.drawable.ic_bitmap_pink; used = false;}});
            // Last row before the first run of placeholders. The "Ids" comments that follow count
            // on every add above having produced exactly one entry.
            list.add(new ColorItem() {{id = itemCounter++; name = "Flower"; alternateName = ""; description = ""; title = "Pink object"; imageResId = R.drawable.ic_thing_pink_flower; soundResId = R.raw.phonic_pink__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFC0CB"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Pink"; type = "Thing"; matchImageResId = R.drawable.ic_ink_pink; altImageResId = R.drawable.ic_bitmap_pink; used = false;}});

            // Ids 22 to 42.
            list.add(new ColorItem() {{id = itemCounter++;}});
            // The placeholder rows carry only an initializer. The initializer can write
            // itemCounter because an anonymous class created in an instance method is bound to the
            // enclosing SplashActivity. Each row still becomes its own list element, so it counts
            // toward size() in the guard above.
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Last placeholder of this run. The orange block starts with the next add call.
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The orange entries take ids 43 to 54, after the 43 entries above (ids 0 to 42).
            list.add(new OrangeBitmapItem(this));
            // This line and the three after it, like the line before them, build entries through
            // named classes given the activity. Fields and ids for these five come from those
            // classes, not from initializers here.
            list.add(new OrangeInkItem(this));
            list.add(new OrangeThingItem(this));
            list.add(new CarrotItem(this));
            list.add(new ShirtItem(this));
            // Orange rows use phonic_orange__us_1_rr as their phonic resource. That name differs
            // in form from the other colors' "__us_1" resources, so copied orange rows must keep
            // it. colorHex is "#FFA500".
            list.add(new ColorItem() {{id = itemCounter++; name = "Ball"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_basketball; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Gilet"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_gilet; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Orange"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_orange; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Tie"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_tie; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            // The display name "Suitcase" and the drawable name ic_thing_orange_vali do not match.
            // The code links them only through this row, so renaming either one needs no change
            // elsewhere in this file.
            list.add(new ColorItem() {{id = itemCounter++; name = "Suitcase"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_vali; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Balloon"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_balloon; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});
            // Orange has seven anonymous thing rows after its five named-class entries. That is
            // more than the three things every other color gets here.
            list.add(new ColorItem() {{id = itemCounter++; name = "Lifebuoy"; alternateName = ""; description = ""; title = "Orange object"; imageResId = R.drawable.ic_thing_orange_lifebuoy; soundResId = R.raw.phonic_orange__us_1_rr; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFA500"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Orange"; type = "Thing"; matchImageResId = R.drawable.ic_ink_orange; altImageResId = R.drawable.ic_bitmap_orange; used = false;}});

            // Ids 55 to 57 are three Yellow entries that differ by layoutType (1, 2, 0) and
            // type (Yellow, Bitmap, Ink); id 57 also swaps its images. Their effect sound is
            // the phonic clip itself, not the page flip used by the things.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; alternateName = ""; description = ""; title = "Yellow"; imageResId = R.drawable.ic_bitmap_yellow; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.phonic_yellow__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 1; colorName = "Yellow"; type = "Yellow"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});
            // Same as the first yellow row except for layoutType 2 and type "Bitmap". This row
            // follows the bitmap pattern used by the other colors, while the first yellow row uses
            // layoutType 1 and type "Yellow".
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; alternateName = ""; description = ""; title = "Yellow"; imageResId = R.drawable.ic_bitmap_yellow; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.phonic_yellow__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Yellow"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});
            // In this entry imageResId and altImageResId point to the ink drawable and
            // matchImageResId to the bitmap one, the reverse of the two entries above.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; alternateName = ""; description = ""; title = "Yellow"; imageResId = R.drawable.ic_ink_yellow; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.phonic_yellow__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Yellow"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_yellow; altImageResId = R.drawable.ic_ink_yellow; used = false;}});

            // Id 58 uses layoutType 3 and the short slide effect instead of the phonic clip.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; alternateName = ""; description = ""; title = "Things that are"; imageResId = R.drawable.ic_ink_yellow; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.effect_sound_slide_short; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 3; colorName = "Yellow"; type = "Yellow"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});

            // The yellow things take ids 59 to 61.
            list.add(new ColorItem() {{id = itemCounter++; name = "Sun"; alternateName = ""; description = ""; title = "Yellow object"; imageResId = R.drawable.ic_thing_yellow_sun; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Yellow"; type = "Thing"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});
            // Yellow things follow the usual thing template: phonic_yellow__us_1 as the sound, the
            // page flip as the effect, and colorHex "#FFFF00".
            list.add(new ColorItem() {{id = itemCounter++; name = "Lemon"; alternateName = ""; description = ""; title = "Yellow object"; imageResId = R.drawable.ic_thing_yellow_lemon; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Yellow"; type = "Thing"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});
            // Last yellow thing. The long placeholder run starts on the next line.
            list.add(new ColorItem() {{id = itemCounter++; name = "Banana"; alternateName = ""; description = ""; title = "Yellow object"; imageResId = R.drawable.ic_thing_yellow_banana; soundResId = R.raw.phonic_yellow__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFF00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Yellow"; type = "Thing"; matchImageResId = R.drawable.ic_ink_yellow; altImageResId = R.drawable.ic_bitmap_yellow; used = false;}});

            // Ids 62 to 101.
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Part of the 40-row placeholder run. Removing any of these rows moves the ids of the
            // brown and later rows down by one per row removed.
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Last placeholder of that run. The brown bitmap row comes next.
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The brown entries take ids 102 to 106.
            list.add(new ColorItem() {{id = itemCounter++; name = "Brown"; alternateName = ""; description = ""; title = "Brown"; imageResId = R.drawable.ic_bitmap_brown; soundResId = R.raw.phonic_brown__us_1; effectSoundResId = R.raw.phonic_brown__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#964B00"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Brown"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_brown; altImageResId = R.drawable.ic_bitmap_brown; used = false;}});
            // Brown ink row, with colorHex "#964B00" and phonic_brown__us_1, in the same ink
            // layout as the other colors: layoutType 0 and the bitmap drawable as matchImageResId.
            list.add(new ColorItem() {{id = itemCounter++; name = "Brown"; alternateName = ""; description = ""; title = "Brown"; imageResId = R.drawable.ic_ink_brown; soundResId = R.raw.phonic_brown__us_1; effectSoundResId = R.raw.phonic_brown__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#964B00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Brown"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_brown; altImageResId = R.drawable.ic_ink_brown; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Chocolate"; alternateName = ""; description = ""; title = "Brown object"; imageResId = R.drawable.ic_thing_brown_chocolate; soundResId = R.raw.phonic_brown__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#964B00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Brown"; type = "Thing"; matchImageResId = R.drawable.ic_ink_brown; altImageResId = R.drawable.ic_bitmap_brown; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Bread"; alternateName = ""; description = ""; title = "Brown object"; imageResId = R.drawable.ic_thing_brown_bread; soundResId = R.raw.phonic_brown__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#964B00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Brown"; type = "Thing"; matchImageResId = R.drawable.ic_ink_brown; altImageResId = R.drawable.ic_bitmap_brown; used = false;}});
            // The name string contains a space while the drawable uses an underscore. name is free
            // text and is not derived from the resource name.
            list.add(new ColorItem() {{id = itemCounter++; name = "Coffee seed"; alternateName = ""; description = ""; title = "Brown object"; imageResId = R.drawable.ic_thing_brown_coffee_seed; soundResId = R.raw.phonic_brown__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#964B00"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Brown"; type = "Thing"; matchImageResId = R.drawable.ic_ink_brown; altImageResId = R.drawable.ic_bitmap_brown; used = false;}});

            // Ids 107 to 126 are the purple, gray, white and black entries: bitmap, ink and three
            // things each.
            list.add(new ColorItem() {{id = itemCounter++; name = "Purple"; alternateName = ""; description = ""; title = "Purple"; imageResId = R.drawable.ic_bitmap_purple; soundResId = R.raw.phonic_purple__us_1; effectSoundResId = R.raw.phonic_purple__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#800080"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Purple"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_purple; altImageResId = R.drawable.ic_bitmap_purple; used = false;}});
            // Purple ink row, with colorHex "#800080". From here on each color repeats the
            // five-row bitmap, ink, three-things pattern without named-class entries.
            list.add(new ColorItem() {{id = itemCounter++; name = "Purple"; alternateName = ""; description = ""; title = "Purple"; imageResId = R.drawable.ic_ink_purple; soundResId = R.raw.phonic_purple__us_1; effectSoundResId = R.raw.phonic_purple__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#800080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Purple"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_purple; altImageResId = R.drawable.ic_ink_purple; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Grapes"; alternateName = ""; description = ""; title = "Purple object"; imageResId = R.drawable.ic_thing_purple_grapes; soundResId = R.raw.phonic_purple__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#800080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Purple"; type = "Thing"; matchImageResId = R.drawable.ic_ink_purple; altImageResId = R.drawable.ic_bitmap_purple; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Eggplant"; alternateName = ""; description = ""; title = "Purple object"; imageResId = R.drawable.ic_thing_purple_eggplant; soundResId = R.raw.phonic_purple__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#800080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Purple"; type = "Thing"; matchImageResId = R.drawable.ic_ink_purple; altImageResId = R.drawable.ic_bitmap_purple; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Plum"; alternateName = ""; description = ""; title = "Purple object"; imageResId = R.drawable.ic_thing_purple_plum; soundResId = R.raw.phonic_purple__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#800080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Purple"; type = "Thing"; matchImageResId = R.drawable.ic_ink_purple; altImageResId = R.drawable.ic_bitmap_purple; used = false;}});
            // Gray bitmap row, with colorHex "#808080" and phonic_gray__us_1. Its matchImageResId
            // is the gray ink drawable, as with every bitmap row.
            list.add(new ColorItem() {{id = itemCounter++; name = "Gray"; alternateName = ""; description = ""; title = "Gray"; imageResId = R.drawable.ic_bitmap_gray; soundResId = R.raw.phonic_gray__us_1; effectSoundResId = R.raw.phonic_gray__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#808080"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Gray"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_gray; altImageResId = R.drawable.ic_bitmap_gray; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Gray"; alternateName = ""; description = ""; title = "Gray"; imageResId = R.drawable.ic_ink_gray; soundResId = R.raw.phonic_gray__us_1; effectSoundResId = R.raw.phonic_gray__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#808080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Gray"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_gray; altImageResId = R.drawable.ic_ink_gray; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Elephant"; alternateName = ""; description = ""; title = "Gray object"; imageResId = R.drawable.ic_thing_gray_elephant; soundResId = R.raw.phonic_gray__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#808080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Gray"; type = "Thing"; matchImageResId = R.drawable.ic_ink_gray; altImageResId = R.drawable.ic_bitmap_gray; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Mouse"; alternateName = ""; description = ""; title = "Gray object"; imageResId = R.drawable.ic_thing_gray_mouse; soundResId = R.raw.phonic_gray__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#808080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Gray"; type = "Thing"; matchImageResId = R.drawable.ic_ink_gray; altImageResId = R.drawable.ic_bitmap_gray; used = false;}});
            // Last gray thing. The white block that follows uses colorHex "#FFFFFF".
            list.add(new ColorItem() {{id = itemCounter++; name = "Stone"; alternateName = ""; description = ""; title = "Gray object"; imageResId = R.drawable.ic_thing_gray_stone; soundResId = R.raw.phonic_gray__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#808080"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Gray"; type = "Thing"; matchImageResId = R.drawable.ic_ink_gray; altImageResId = R.drawable.ic_bitmap_gray; used = false;}});
            // White bitmap row, with layoutType 2 and the white ink drawable as its match image.
            list.add(new ColorItem() {{id = itemCounter++; name = "White"; alternateName = ""; description = ""; title = "White"; imageResId = R.drawable.ic_bitmap_white; soundResId = R.raw.phonic_white__us_1; effectSoundResId = R.raw.phonic_white__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFFFF"; groupIndex = 0; step = 1; layoutType = 2; colorName = "White"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_white; altImageResId = R.drawable.ic_bitmap_white; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "White"; alternateName = ""; description = ""; title = "White"; imageResId = R.drawable.ic_ink_white; soundResId = R.raw.phonic_white__us_1; effectSoundResId = R.raw.phonic_white__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFFFF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "White"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_white; altImageResId = R.drawable.ic_ink_white; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Cloud"; alternateName = ""; description = ""; title = "White object"; imageResId = R.drawable.ic_thing_white_cloud; soundResId = R.raw.phonic_white__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFFFF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "White"; type = "Thing"; matchImageResId = R.drawable.ic_ink_white; altImageResId = R.drawable.ic_bitmap_white; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Milk"; alternateName = ""; description = ""; title = "White object"; imageResId = R.drawable.ic_thing_white_milk; soundResId = R.raw.phonic_white__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFFFF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "White"; type = "Thing"; matchImageResId = R.drawable.ic_ink_white; altImageResId = R.drawable.ic_bitmap_white; used = false;}});
            // Last white thing. The black block that follows uses colorHex "#000000" and
            // phonic_black__us_1.
            list.add(new ColorItem() {{id = itemCounter++; name = "Snowflake"; alternateName = ""; description = ""; title = "White object"; imageResId = R.drawable.ic_thing_white_snowflake; soundResId = R.raw.phonic_white__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#FFFFFF"; groupIndex = 0; step = 1; layoutType = 0; colorName = "White"; type = "Thing"; matchImageResId = R.drawable.ic_ink_white; altImageResId = R.drawable.ic_bitmap_white; used = false;}});
            // Black bitmap row, which opens the last color block of the list.
            list.add(new ColorItem() {{id = itemCounter++; name = "Black"; alternateName = ""; description = ""; title = "Black"; imageResId = R.drawable.ic_bitmap_black; soundResId = R.raw.phonic_black__us_1; effectSoundResId = R.raw.phonic_black__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#000000"; groupIndex = 0; step = 1; layoutType = 2; colorName = "Black"; type = "Bitmap"; matchImageResId = R.drawable.ic_ink_black; altImageResId = R.drawable.ic_bitmap_black; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Black"; alternateName = ""; description = ""; title = "Black"; imageResId = R.drawable.ic_ink_black; soundResId = R.raw.phonic_black__us_1; effectSoundResId = R.raw.phonic_black__us_1; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#000000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Black"; type = "Ink"; matchImageResId = R.drawable.ic_bitmap_black; altImageResId = R.drawable.ic_ink_black; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Tire"; alternateName = ""; description = ""; title = "Black object"; imageResId = R.drawable.ic_thing_black_tire; soundResId = R.raw.phonic_black__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#000000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Black"; type = "Thing"; matchImageResId = R.drawable.ic_ink_black; altImageResId = R.drawable.ic_bitmap_black; used = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Umbrella"; alternateName = ""; description = ""; title = "Black object"; imageResId = R.drawable.ic_thing_black_umbrella; soundResId = R.raw.phonic_black__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#000000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Black"; type = "Thing"; matchImageResId = R.drawable.ic_ink_black; altImageResId = R.drawable.ic_bitmap_black; used = false;}});
            // Last black thing and the last row with real content. Only placeholders follow it.
            list.add(new ColorItem() {{id = itemCounter++; name = "Piano"; alternateName = ""; description = ""; title = "Black object"; imageResId = R.drawable.ic_thing_black_piano; soundResId = R.raw.phonic_black__us_1; effectSoundResId = R.raw.sound_effect_page_flip; extraLabel = ""; extraText = ""; extraNote = ""; extraTag = ""; colorHex = "#000000"; groupIndex = 0; step = 1; layoutType = 0; colorName = "Black"; type = "Thing"; matchImageResId = R.drawable.ic_ink_black; altImageResId = R.drawable.ic_bitmap_black; used = false;}});

            // Ids 127 to 151, so the finished list holds 152 entries.
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Trailing placeholders. They add nothing but list slots and ids, and they bring the
            // total to the 152 entries the guard will later see as a non-empty list.
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Final add. After this line itemCounter has been advanced once for every anonymous
            // row built.
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The shared field is assigned only after every add has run. Other code reading
            // MainActivity.levels therefore sees either the old null or empty value or the
            // complete list, never a partly built one on this thread. The reference is stored
            // directly, so later changes to entries act on these same objects.
            MainActivity.levels = list;
        }

        // A Handler built with no arguments is tied to the current thread's Looper. Here that is
        // the main thread, so run() executes on the UI thread after at least 999 ms. The timer
        // starts only after the list work above has finished.
        new Handler().postDelayed(new Runnable()
        {
            // Runs once, after the delay, and moves the user from the splash to MainActivity.
            @Override
            public void run()
            {
                // Explicit intent that names MainActivity directly. SplashActivity.this is needed
                // because a bare this inside the anonymous Runnable would refer to the Runnable.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Starting MainActivity before finishing keeps an activity on screen during the
                // switch.
                startActivity(intent);
                // Removes the splash from the back stack, so Back in MainActivity does not return
                // to this screen.
                finish();
            }
        }, 999);
    }

    /**
     * Only forwards to Activity. The static list built in onCreate is not released here and
     * outlives this activity.
     */
    @Override
    protected void onDestroy()
    {
        // Activity requires super.onDestroy to be called from an override.
        super.onDestroy();
    }
}
