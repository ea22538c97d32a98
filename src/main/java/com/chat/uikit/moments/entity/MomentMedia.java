package com.chat.uikit.moments.entity;

/** A picture or video of a moment: its stored path, the video's cover and length in seconds. */
public class MomentMedia {
    public String kind;
    public String path;
    public String thumb_path;
    public int duration;
}
