/*
 * Plain card state with no behaviour of its own. The constructor fixes id, name, pictures, sound
 * and locked, while faceUp and matched start false and are changed by the game.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

/**
 * One card of the memory games. The two cards of a pair share imageRes and have different ids.
 * A locked card does not swap its picture when turned: it shows its name instead (text memory).
 */
public class MemoryCard
{
    public int id;
    public String name;
    public int imageRes;
    public int soundRes;
    public boolean locked;
    public boolean faceUp;
    public boolean matched;

    public MemoryCard(int id, String name, int imageRes, int soundRes, boolean locked)
    {
        this.id = id;
        this.name = name;
        this.imageRes = imageRes;
        this.soundRes = soundRes;
        this.locked = locked;
    }
}
