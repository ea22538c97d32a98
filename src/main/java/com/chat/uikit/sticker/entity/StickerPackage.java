package com.chat.uikit.sticker.entity;

import java.util.List;

/** A sticker pack of the shop (GET sticker/packages) or of the user's own (GET sticker/my/packages). */
public class StickerPackage {
    public String package_id;
    public String name;
    public String cover_url;
    public int item_count;
    public int is_system;
    /** Whether the signed-in user has the pack among theirs. */
    public boolean added;
    public List<StickerItem> items;
}
