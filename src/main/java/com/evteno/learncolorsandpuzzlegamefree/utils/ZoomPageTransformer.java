/*
 * Pages beyond one width are hidden. Nearer pages get a scale from their distance, a pull toward
 * the centre from the margins that scale frees, and an alpha tied to the scale.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.view.View;

/**
 * Pages shrink to 85% and fade to half as they slide away from the centre.
 */
public class ZoomPageTransformer implements SlideTransformer
{
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position)
    {
        if (position < -1 || position > 1)
        {
            page.setAlpha(0f);
            return;
        }
        // The scale hits its 0.85 floor at distance 0.15, since 1 - 0.15 = 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = page.getHeight() * (1 - scale) / 2;
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        // Pull the shrunk page back towards the centre so the gap between pages stays small.
        if (position < 0)
        {
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        }
        else
        {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha runs linearly from 1 at scale 1 down to 0.5 at 0.85; position 0.1 gives scale 0.9
        // and alpha about 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
