package com.chat.uikit.sticker.entity;

/** Answer of POST sticker/packages. */
public class StickerCreateResult {
    public String package_id;
}
