package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evteno.learncolorsandpuzzlegamefree.R;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import java.util.ArrayList;

/**
 * Launch screen. It fills the shared level list in MainActivity when that list is still missing or
 * empty, then after about one second opens MainActivity and closes itself.
 */
public class SplashActivity extends Activity
{
    /**
     * Next id to hand out. It starts at 0 for every new instance of this screen, so the ids are
     * 0-based list positions.
     */
    int itemCounter = 0;
    private String tag = SplashActivity.class.getSimpleName();
    /**
     * Nothing cancels the queued start of MainActivity, so letting back close the splash would not
     * stop MainActivity from opening a moment later.
     */
    @Override
    public void onBackPressed()
    {
        //disable back button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MainActivity.setFullscreen(this);
        setContentView(R.layout.activity_splash);

        // The list is built only when none exists yet or it is empty. A splash shown again in the
        // same process keeps whatever MainActivity.levels already holds, including any changes
        // made to it.
        if(MainActivity.levels == null || MainActivity.levels.size() == 0)
        {
         // Each entry is an anonymous ColorItem subclass whose initializer block runs as it is
         // created, so ids follow the order of the add calls and each id equals the entry's index
         // in the list. Inserting, removing or moving an entry shifts the id of every entry after
         // it.
         ArrayList<ColorItem> list = new ArrayList<>();

            // every item takes the next id from itemCounter
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Entries that set only id leave every other field at ColorItem's defaults, but they
            // still take a slot and an id.
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            // Heart is id 4, the fifth entry.
            list.add(new ColorItem() {{id = itemCounter++; name = "Heart"; subName = ""; hint = ""; description = "Red object"; imageRes = R.drawable.ic_thing_red_heart; soundRes = R.raw.phonic_red__us_1; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FF0000"; level = 0; mode = 1; variant = 0; colorName = "Red"; category = "Thing"; inkRes = R.drawable.ic_ink_red; bitmapRes = R.drawable.ic_bitmap_red; locked = false;}});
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
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The orange things take ids 48 to 54, after the 4 + 1 + 43 entries above.
            list.add(new ColorItem() {{id = itemCounter++; name = "Ball"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_basketball; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Gilet"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_gilet; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Orange"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_orange; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Tie"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_tie; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Suitcase"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_vali; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Balloon"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_balloon; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Lifebuoy"; subName = ""; hint = ""; description = "Orange object"; imageRes = R.drawable.ic_thing_orange_lifebuoy; soundRes = R.raw.phonic_orange__us_1_rr; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFA500"; level = 0; mode = 1; variant = 0; colorName = "Orange"; category = "Thing"; inkRes = R.drawable.ic_ink_orange; bitmapRes = R.drawable.ic_bitmap_orange; locked = false;}});

            // Ids 55 to 57 are three Yellow entries that differ only by variant (1, 2, 0) and
            // category (Yellow, Bitmap, Ink). Their effect sound is the phonic clip itself, not
            // the page flip used by the things.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; subName = ""; hint = ""; description = "Yellow"; imageRes = R.drawable.ic_bitmap_yellow; soundRes = R.raw.phonic_yellow__us_1; effectRes = R.raw.phonic_yellow__us_1; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFFF00"; level = 0; mode = 1; variant = 1; colorName = "Yellow"; category = "Yellow"; inkRes = R.drawable.ic_ink_yellow; bitmapRes = R.drawable.ic_bitmap_yellow; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; subName = ""; hint = ""; description = "Yellow"; imageRes = R.drawable.ic_bitmap_yellow; soundRes = R.raw.phonic_yellow__us_1; effectRes = R.raw.phonic_yellow__us_1; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFFF00"; level = 0; mode = 1; variant = 2; colorName = "Yellow"; category = "Bitmap"; inkRes = R.drawable.ic_ink_yellow; bitmapRes = R.drawable.ic_bitmap_yellow; locked = false;}});
            // In this entry imageRes and bitmapRes point to the ink drawable and inkRes to the
            // bitmap one, the reverse of the two entries above.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; subName = ""; hint = ""; description = "Yellow"; imageRes = R.drawable.ic_ink_yellow; soundRes = R.raw.phonic_yellow__us_1; effectRes = R.raw.phonic_yellow__us_1; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFFF00"; level = 0; mode = 1; variant = 0; colorName = "Yellow"; category = "Ink"; inkRes = R.drawable.ic_bitmap_yellow; bitmapRes = R.drawable.ic_ink_yellow; locked = false;}});

            // Id 58 uses variant 3 and the short slide effect instead of the phonic clip.
            list.add(new ColorItem() {{id = itemCounter++; name = "Yellow"; subName = ""; hint = ""; description = "Things that are"; imageRes = R.drawable.ic_ink_yellow; soundRes = R.raw.phonic_yellow__us_1; effectRes = R.raw.effect_sound_slide_short; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#FFFF00"; level = 0; mode = 1; variant = 3; colorName = "Yellow"; category = "Yellow"; inkRes = R.drawable.ic_ink_yellow; bitmapRes = R.drawable.ic_bitmap_yellow; locked = false;}});

            // Ids 59 to 104.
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
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The brown things take ids 105 and 106.
            list.add(new ColorItem() {{id = itemCounter++; name = "Bread"; subName = ""; hint = ""; description = "Brown object"; imageRes = R.drawable.ic_thing_brown_bread; soundRes = R.raw.phonic_brown__us_1; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#964B00"; level = 0; mode = 1; variant = 0; colorName = "Brown"; category = "Thing"; inkRes = R.drawable.ic_ink_brown; bitmapRes = R.drawable.ic_bitmap_brown; locked = false;}});
            list.add(new ColorItem() {{id = itemCounter++; name = "Coffee seed"; subName = ""; hint = ""; description = "Brown object"; imageRes = R.drawable.ic_thing_brown_coffee_seed; soundRes = R.raw.phonic_brown__us_1; effectRes = R.raw.sound_effect_page_flip; extraA = ""; extraB = ""; extraC = ""; extraD = ""; colorHex = "#964B00"; level = 0; mode = 1; variant = 0; colorName = "Brown"; category = "Thing"; inkRes = R.drawable.ic_ink_brown; bitmapRes = R.drawable.ic_bitmap_brown; locked = false;}});

            // Ids 107 to 151, so the finished list holds 152 entries.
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
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});
            list.add(new ColorItem() {{id = itemCounter++;}});

            // The static field is set only after every entry is added, so it goes straight from
            // null or empty to the complete list.
            MainActivity.levels = list;
        }

        // Handler() binds to the looper of the calling thread, here the main thread, so run()
        // executes on the UI thread after about 999 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // finish() takes the splash off the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        }, 999);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
