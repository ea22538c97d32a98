package com.chat.base.entity;

import java.util.List;

/** Answer of the global search. */
public class GlobalSearch {
    public List<GlobalChannel> friends;
    public List<GlobalChannel> groups;
    public List<GlobalMessage> messages;
}
