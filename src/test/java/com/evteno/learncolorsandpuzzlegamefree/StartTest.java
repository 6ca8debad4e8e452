package com.evteno.learncolorsandpuzzlegamefree;

import com.evteno.learncolorsandpuzzlegamefree.activities.MainActivity;
import com.evteno.learncolorsandpuzzlegamefree.gameobjects.ColorItem;

import org.junit.Test;

import android.widget.Button;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest
{
    @Test
    public void splashFillsLevelsThenOpensMenu()
    {
        assertEquals(152, MainActivity.levels.size());
        for (int i = 0; i < MainActivity.levels.size(); i++)
        {
            ColorItem item = MainActivity.levels.get(i);
            assertEquals(i, item.id);
        }
        assertEquals(1280, MainActivity.screenWidth);
        assertEquals("Learn colours", ((Button) menu.findViewById(R.id.btn_learn)).getText().toString());
        assertEquals("Sorting", ((Button) menu.findViewById(R.id.btn_sorting)).getText().toString());
    }
}
