/*
 * Builds typed CacheHelper.Key objects, each from a group string, an entry name and a value of the
 * key's own type that the code treats as the default. Group and name strings come from
 * StringDecoder._se_v1 and are interned. The scoped variants put a caller-supplied scope in front
 * of the name, so each scope gets its own entry. Every call returns a new Key, and the class keeps
 * no fields.
 */
package com.tencent.android.tpush.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.CacheHelper;

public class CacheKeys {

    /**
     * The Key constructor takes group, then name, then default, and the name is decoded before the
     * group.
     */
    public static CacheHelper.Key<String> stringKey() {
        String name = StringDecoder._se_v1("")
                .intern();
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, "");
    }

    /**
     * The scope comes before the decoded suffix, so keys for different scopes share a suffix and
     * differ only in their prefix. A null scope is concatenated as the text "null".
     */
    public static CacheHelper.Key<String> scopedStringKey(String scope) {
        String name = scope + StringDecoder._se_v1("")
                .intern();
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, "");
    }

    public static CacheHelper.Key<String> altStringKey() {
        String name = StringDecoder._se_v1("")
                .intern();
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, "");
    }

    /**
     * This name is the scope joined to a plain literal rather than to a decoded suffix. The Long
     * default starts at 0L.
     */
    public static CacheHelper.Key<Long> scopedLongKey(String scope) {
        String name = scope + "";
        Long defaultValue = 0L;
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, defaultValue);
    }

    /**
     * Group and name are passed inline in constructor order. The int 0 is autoboxed to Integer.
     */
    public static CacheHelper.Key<Integer> intKey() {
        return new CacheHelper.Key<>(
                StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                .intern(),
                0);
    }

    /**
     * This is like scopedStringKey, but it carries a Boolean value with Boolean.FALSE as the
     * default.
     */
    public static CacheHelper.Key<Boolean> scopedBooleanKey(String scope) {
        String name = scope + StringDecoder._se_v1("")
                .intern();
        Boolean defaultValue = Boolean.FALSE;
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, defaultValue);
    }

    public static CacheHelper.Key<Integer> altIntKey() {
        return new CacheHelper.Key<>(
                StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                .intern(),
                0);
    }

    public static CacheHelper.Key<Integer> secondIntKey() {
        return new CacheHelper.Key<>(
                StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                .intern(),
                0);
    }

    public static CacheHelper.Key<Integer> thirdIntKey() {
        return new CacheHelper.Key<>(
                StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                .intern(),
                0);
    }

    public static CacheHelper.Key<Boolean> falseBooleanKey() {
        String name = StringDecoder._se_v1("")
                .intern();
        Boolean defaultValue = Boolean.FALSE;
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, defaultValue);
    }

    /**
     * This has the same shape as falseBooleanKey, but the default is Boolean.TRUE.
     */
    public static CacheHelper.Key<Boolean> trueBooleanKey() {
        String name = StringDecoder._se_v1("")
                .intern();
        Boolean defaultValue = Boolean.TRUE;
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, defaultValue);
    }

    public static CacheHelper.Key<Boolean> altTrueBooleanKey() {
        String name = StringDecoder._se_v1("")
                .intern();
        Boolean defaultValue = Boolean.TRUE;
        String group = StringDecoder._se_v1("")
                .intern();
        return new CacheHelper.Key<>(group, name, defaultValue);
    }
}
