/*
 * Pages more than one width away are hidden, and the current and left pages keep their normal
 * slide. The right page is held in place while its scale and alpha follow its distance.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.view.View;

/**
 * The page leaving to the left slides away; the next page stays in place behind it, growing from
 * 75% and fading in.
 */
public class DepthPageTransformer implements SlideTransformer
{
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position)
    {
        if (position < -1 || position > 1)
        {
            page.setAlpha(0f);
        }
        else if (position <= 0)
        {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        else
        {
            // Cancel the slide so the page waits under the current one.
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            // At position 0.5 the page has alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875; at 1 it
            // is transparent at 75%.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
