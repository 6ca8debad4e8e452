/*
 * Adds no behaviour to RelativeLayout. Its two constructors let it be created in code or from a
 * layout file, and its users set its tag and children.
 */
package com.evteno.learncolorsandpuzzlegamefree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * One square of the pattern game. Its tag is the colour it takes; its last child is the hidden
 * tile that a right drop reveals.
 */
public class MatchSquareLayoutView extends RelativeLayout
{
    public MatchSquareLayoutView(Context context)
    {
        super(context);
    }

    public MatchSquareLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
