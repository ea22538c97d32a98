package com.chat.uikit.favorite.entity;

/** A saved favourite of the signed-in user. */
public class Favorite {
    public String favorite_id;
    public String message_id;
    public String channel_id;
    public int channel_type;
    /** The message's content type (5 is a video). */
    public int msg_type;
    public String from_uid;
    public String from_name;
    public String content;
    public String extra;
    public String file_url;
    public String file_name;
    public long file_size;
}
