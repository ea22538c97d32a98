package com.chat.uikit.moments.entity;

import java.util.List;

/** One moment (a post of the moments feed) as the server gives it. */
public class Moment {
    public String moment_id;
    public String uid;
    public String author_name;
    public String content;
    public String media_kind;
    public List<MomentMedia> media;
    /** Pictures of older moments, kept apart from media. */
    public List<String> images;
    public String created_at;
    public int liked;
    public int like_count;
    public int comment_count;
    public List<MomentComment> comments;
    /** 1 public, 2 private, 3 only the listed users, 4 hidden from the listed users. */
    public int visibility;
    public List<String> visibility_users;
}
