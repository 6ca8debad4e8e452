/*
 * Both constructors let ViewPager finish building itself and then call postInitViewPager. That
 * method takes ViewPager's own interpolator, wraps it in a ScrollerCustomDuration and writes that
 * object into the pager's scroller field. From then on, every scroll ViewPager starts goes through
 * startScroll, which multiplies its duration by scrollFactor. setScrollDurationFactor changes the
 * factor on that one scroller.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose smooth scrolls (setCurrentItem(item, true), the settle after a swipe) last
 * the usual time multiplied by a factor. ViewPager keeps its Scroller in a private field, so it
 * is swapped by reflection for one that stretches each scroll.
 */
public class ViewPagerCustomDuration extends ViewPager
{
    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context)
    {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager()
    {
        try
        {
            // Reusing ViewPager's static interpolator keeps the same easing curve, so only the
            // timing changes.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            // A missing field or blocked access stops construction here rather than leaving a
            // pager with the plain timing.
            throw new IllegalStateException("ViewPager has no replaceable mScroller", e);
        }
    }

    /**
     * Scrolls started from now on last factor times as long: 3 is three times slower, 0.04 almost
     * a jump.
     */
    public void setScrollDurationFactor(double scrollFactor)
    {
        scroller.scrollFactor = scrollFactor;
    }

    /**
     * The Scroller that multiplies the duration ViewPager asks for.
     */
    private static class ScrollerCustomDuration extends Scroller
    {
        /**
         * 1 leaves ViewPager's durations unchanged until setScrollDurationFactor is called.
         */
        double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator)
        {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            // The product is cast to int, so 250 ms at 0.04 gives 10 ms, and any factor below
            // 0.004 gives 0 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
