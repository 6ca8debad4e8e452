/*
 * ViewPager calls transformPage with each page's offset from the current one. Pages at or left of
 * the current one keep their normal slide. Pages to the right are pulled back over the current
 * spot, then scaled down and moved lower by their distance.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.view.View;

/**
 * Pages lie as a stack of cards: the next ones wait under the current page, a little smaller and
 * lower, and come up as the page on top slides away to the left.
 */
public class CardPageTransformer implements SlideTransformer
{
    private static final float SCALE_STEP = 0.1f;
    private static final float OFFSET_STEP = 0.05f;

    @Override
    public void transformPage(View page, float position)
    {
        if (position <= 0)
        {
            page.setTranslationX(0f);
            page.setTranslationY(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        else
        {
            // At position 1 the slide is fully cancelled, the scale is 0.9 and the page sits 5% of
            // its height lower; at 0.5 these are 0.95 and 2.5%.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * OFFSET_STEP * position);
            float scale = 1 - SCALE_STEP * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
