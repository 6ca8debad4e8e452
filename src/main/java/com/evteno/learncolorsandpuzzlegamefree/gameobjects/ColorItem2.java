package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

/**
 * One colour circle of the learn list: its index, circle drawable, name and hex code. selected
 * marks a visited colour, highlighted the one last opened.
 */
public class ColorItem2
{
    public int index;
    public int drawable;
    public String colorName;
    public String colorHex;
    public boolean selected;
    public boolean highlighted;
}
