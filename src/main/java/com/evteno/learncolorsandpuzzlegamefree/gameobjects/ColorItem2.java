/*
 * A plain data holder with no logic. visited and highlighted start false, and ColorListAdapter
 * reads both to dim, check and enlarge circles.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

/**
 * One colour circle of the learn list: its index, circle drawable, name and hex code. visited
 * marks a visited colour, highlighted the one drawn larger (normally the first unvisited one).
 */
public class ColorItem2
{
    public int index;
    public int drawableResId;
    public String colorName;
    public String colorHex;
    public boolean visited;
    public boolean highlighted;
}
