/*
 * A plain holder: the constructor sets point, and matched starts false until other code sets it.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

import android.graphics.Point;

/**
 * A place on the matching board: the centre of one piece, and whether it has been matched.
 */
public class BoardSlot
{
    public Point point;
    public boolean matched;

    public BoardSlot(Point point)
    {
        this.point = point;
    }
}
