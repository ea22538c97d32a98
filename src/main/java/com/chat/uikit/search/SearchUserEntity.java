package com.chat.uikit.search;

/** Answer of GET user/search?keyword=: exist is 1 when a user matched, data is that user. */
public class SearchUserEntity {
    public int exist;
    public User data;

    public static class User {
        public String uid;
        public String name;
    }
}
