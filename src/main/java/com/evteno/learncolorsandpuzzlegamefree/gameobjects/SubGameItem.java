/*
 * A plain value for one menu cell: the constructor sets all three fields, and the class has no
 * other behaviour.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

/**
 * One entry of the sub game list: the activity it starts, its picture and the game type passed
 * as match_game_type.
 */
public class SubGameItem
{
    public Class<?> activityClass;
    public int thumbResId;
    public int gameType;

    public SubGameItem(Class<?> activityClass, int thumbResId, int gameType)
    {
        this.activityClass = activityClass;
        this.thumbResId = thumbResId;
        this.gameType = gameType;
    }
}
