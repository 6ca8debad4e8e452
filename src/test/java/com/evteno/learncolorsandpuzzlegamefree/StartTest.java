/*
 * Checks what the splash leaves for the games. MainActivity.levels must hold 152 items whose id
 * equals their index, the screen width must be set, and the menu buttons must have their texts.
 * Each of eleven colours must have one Bitmap item, one Ink item and at least three Thing items
 * with names not counted before, which the quiz and sorting games draw on.
 */
package com.evteno.learncolorsandpuzzlegamefree;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import org.junit.Test;

import android.widget.Button;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest
{
    @Test
    public void splashFillsLevelsThenOpensMenu()
    {
        assertEquals(152, MainActivity.levels.size());
        for (int i = 0; i < MainActivity.levels.size(); i++)
        {
            ColorItem item = MainActivity.levels.get(i);
            // Each item's id must equal its position, so id i and levels.get(i) refer to the same
            // item.
            assertEquals(i, item.id);
        }
        // The width the app recorded under the tests' default qualifiers.
        assertEquals(1280, MainActivity.screenWidth);
        assertEquals("Learn colours", ((Button) menu.findViewById(R.id.btn_learn)).getText().toString());
        assertEquals("Sorting", ((Button) menu.findViewById(R.id.btn_sorting)).getText().toString());
    }

    @Test
    public void everyColourHasWhatItsGamesPick()
    {
        String[] colours = {"Red", "Green", "Blue", "Pink", "Orange", "Yellow", "Brown", "Purple", "Gray", "White", "Black"};
        HashSet<String> things = new HashSet<>();
        for (String colour : colours)
        {
            int bitmaps = 0, inks = 0, thingCount = 0;
            for (ColorItem item : MainActivity.levels)
            {
                if (!item.colorName.equals(colour))
                    continue;
                if (item.type.equals("Bitmap"))
                    bitmaps++;
                if (item.type.equals("Ink"))
                    inks++;
                // Thing names are collected across all colours, so a name already counted under an
                // earlier colour, or twice within one colour, adds nothing.
                if (item.type.equals("Thing") && things.add(item.name))
                    thingCount++;
            }
            // The colour is the assertion message, so a failure names the colour that lacks items.
            assertEquals(colour, 1, bitmaps);
            assertEquals(colour, 1, inks);
            assertTrue(colour, thingCount >= 3);
        }
    }
}
