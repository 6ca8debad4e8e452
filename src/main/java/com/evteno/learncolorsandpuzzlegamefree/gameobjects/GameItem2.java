/*
 * Plain data with no logic. BoardAdapter reads caption, thumb, shadow, outline and picture to fill
 * a board cell according to the game type.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

/**
 * One piece of the matching game. A top-row piece and its bottom-row copy share pairId; slot is
 * where the piece sits on the board.
 */
public class GameItem2
{
    public String title;
    public String color;
    public String caption;
    public int thumb;
    public int shadow;
    public int outline;
    public int picture;
    public int soundResId;
    public int pairId;
    public boolean used;
    public BoardSlot slot;
}
