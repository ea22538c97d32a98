package com.chat.uikit.sticker.entity;

/** One sticker of a pack (GET sticker/packages/{package_id}/items). */
public class StickerItem {
    public String sticker_id;
    public String name;
    public String image_url;
}
