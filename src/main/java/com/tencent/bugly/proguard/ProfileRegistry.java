/*
 * A lazily filled static table maps a lookup string to a ConfigItem built from a group string, a
 * name and an int, which is -1 for some entries. find fills the table through populate on the
 * first lookup that sees it empty, then answers every call from the HashMap. populate inserts 16
 * entries keyed by their own name and 8 keyed by a separate string. Each run of entries shares one
 * group until the group variable is reassigned.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import java.util.HashMap;

public class ProfileRegistry {
    public static final HashMap<String, ConfigItem> registry = new HashMap<>();

    /**
     * Returns null for null or empty text, for an unknown key, and when populate or the lookup
     * throws.
     */
    public static ConfigItem find(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ConfigItem configItem;
        try {
            // Population runs only while the map is empty. If populate throws part way, the
            // entries already put keep the map non-empty, so populate is not run again.
            if (registry.isEmpty()) {
                populate();
            }

            // HashMap.get gives null for a missing key, which falls through to the final return
            // null.
            configItem = registry.get(text);
            if (configItem != null) {
                return configItem;
            }
        } catch (Throwable ex) {
            return null;
        }
        return null;
    }

    // Most entries are keyed by their own name; the later ones use a separate lookup key.
    public static void populate() {
        // The first group string, shared by the three entries that follow until str is reassigned.
        String str = H61d49017._se_v1("").intern();
        String name;

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 16)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 19)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 29)
        );

        // The second group, shared by the next six entries.
        str = H61d49017._se_v1("").intern();
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 50)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 47)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 38)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 28)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 36)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 53)
        );

        // The third group, used by the next two entries.
        str = H61d49017._se_v1("").intern();
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, 45)
        );

        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(str, name, -1)
        );

        // Kept in its own variable because it is used again much later, for an entry keyed by a
        // separate string.
        String pairedGroup = H61d49017._se_v1("").intern();
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(pairedGroup, name, -1)
        );

        // In these four entries the group is the name itself.
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(name, name, -1)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(name, name, -1)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(name, name, -1)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                name,
                new ConfigItem(name, name, -1)
        );

        // From here on, the key is a separate string, so find must be called with that key rather
        // than the item's name. Each put replaces any earlier entry with an equal key.
        name = H61d49017._se_v1("").intern();
        String aliasedGroup = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 42)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 52)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 46)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 22)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 26)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, 43)
        );
        name = H61d49017._se_v1("").intern();
        // Uses pairedGroup rather than aliasedGroup, unlike the entries around it.
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(pairedGroup, name, -1)
        );
        name = H61d49017._se_v1("").intern();
        registry.put(
                H61d49017._se_v1("").intern(),
                new ConfigItem(aliasedGroup, name, -1));
    }
}
