/*
 * Every page is held in place and turned by an angle that follows its position. The outgoing and
 * incoming pages therefore share one spot, and only one of them is visible at a time.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.view.View;

/**
 * Pages turn about their vertical centre line like a card flipped over: the current page turns
 * away to its edge, then the next one turns in from its edge.
 */
public class FlipPageTransformer implements SlideTransformer
{
    @Override
    public void transformPage(View page, float position)
    {
        // Cancel the slide so that both pages turn on the same spot.
        page.setTranslationX(page.getWidth() * -position);
        // A far camera keeps the turning page from growing over the screen.
        page.setCameraDistance(8000 * page.getResources().getDisplayMetrics().density);
        if (position <= -0.5f || position >= 0.5f)
        {
            // The page is past its edge: the other one shows.
            page.setAlpha(0f);
        }
        else
        {
            page.setAlpha(1f);
            // At ±0.5 the rotation is 90° and the page is edge-on, which is where the alpha switch
            // hands over; at 0.25 it is 45°.
            page.setRotationY(180f * position);
        }
    }
}
