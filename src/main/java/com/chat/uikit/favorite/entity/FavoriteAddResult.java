package com.chat.uikit.favorite.entity;

/** Answer of adding a favourite. */
public class FavoriteAddResult {
    public String favorite_id;
}
