/*
 * Each call sets alpha, X translation, scale and Y rotation back to their defaults, so only
 * ViewPager's own slide moves the page.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.view.View;

/**
 * The plain slide: pages move side by side, unscaled and opaque.
 */
public class DefaultPageTransformer implements SlideTransformer
{
    @Override
    public void transformPage(View page, float position)
    {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotationY(0f);
    }
}
