package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.support.v4.view.ViewPager;

/**
 * The page transformers PlayActivity chooses from by its transformer extra (10 to 14).
 */
public interface SlideTransformer extends ViewPager.PageTransformer
{
}
