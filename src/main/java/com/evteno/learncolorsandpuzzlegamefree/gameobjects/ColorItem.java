/*
 * Carries one level entry between activities as a Parcelable. writeToParcel writes every field in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Fields left unset keep their defaults, empty strings and zeros, and travel like any
 * other value.
 */
package com.evteno.learncolorsandpuzzlegamefree.gameobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the level list: a colour, or a thing, ink or bitmap of that colour. SplashActivity and
 * the item classes fill the fields in this order; entries that set only id keep the defaults.
 */
public class ColorItem implements Parcelable
{
    public int id;
    public String name = "";
    public String alternateName = "";
    public String description = "";
    public String title = "";
    public int imageResId;
    public int soundResId;
    public int effectSoundResId;
    public String extraLabel = "";
    public String extraText = "";
    public String extraNote = "";
    public String extraTag = "";
    public String colorHex = "";
    public int groupIndex;
    public int step;
    public int layoutType;
    public String colorName = "";
    public String type = "";
    public int matchImageResId;
    public int altImageResId;
    public boolean used;

    public ColorItem()
    {
    }

    /**
     * The reads must match writeToParcel exactly, field for field and type for type. A field added
     * to one side only, or moved, shifts every later value onto the wrong field.
     */
    protected ColorItem(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
        alternateName = in.readString();
        description = in.readString();
        title = in.readString();
        imageResId = in.readInt();
        soundResId = in.readInt();
        effectSoundResId = in.readInt();
        extraLabel = in.readString();
        extraText = in.readString();
        extraNote = in.readString();
        extraTag = in.readString();
        colorHex = in.readString();
        groupIndex = in.readInt();
        step = in.readInt();
        layoutType = in.readInt();
        colorName = in.readString();
        type = in.readString();
        matchImageResId = in.readInt();
        altImageResId = in.readInt();
        // The boolean travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        used = in.readByte() != 0;
    }

    /**
     * Android uses this when an Intent extra or a Bundle holding ColorItems is unpacked; newArray
     * serves ColorItem arrays.
     */
    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>()
    {
        @Override
        public ColorItem createFromParcel(Parcel in)
        {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size)
        {
            return new ColorItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(alternateName);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeInt(imageResId);
        dest.writeInt(soundResId);
        dest.writeInt(effectSoundResId);
        dest.writeString(extraLabel);
        dest.writeString(extraText);
        dest.writeString(extraNote);
        dest.writeString(extraTag);
        dest.writeString(colorHex);
        dest.writeInt(groupIndex);
        dest.writeInt(step);
        dest.writeInt(layoutType);
        dest.writeString(colorName);
        dest.writeString(type);
        dest.writeInt(matchImageResId);
        dest.writeInt(altImageResId);
        dest.writeByte((byte) (used ? 1 : 0));
    }
}
