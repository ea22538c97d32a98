/*
 * Holds three long counters identified by a name and a tag, and moves them to and from
 * SharedPreferences and JSON. Each value has its own key method built from the name, a decoded
 * string and the tag. save writes all three values, saveIfGreater writes only those that grow, and
 * load reads them back with 0 for any missing key.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistentCounters {
    public static final String KEY_SUFFIX_ONE = "";
    public static final String KEY_SUFFIX_TWO = "";
    public static final String KEY_SUFFIX_THREE = "";
    public final String name;
    public final String tag;
    public long valueOne = 0;
    public long valueTwo = 0;
    public long valueThree = 0;

    /**
     * Copies all five fields. The values are primitives and the strings are immutable, so a later
     * setValues on either object leaves the other unchanged.
     */
    public PersistentCounters(PersistentCounters counters) {
        this.name = counters.name;
        this.tag = counters.tag;
        this.valueOne = counters.valueOne;
        this.valueTwo = counters.valueTwo;
        this.valueThree = counters.valueThree;
    }

    public PersistentCounters(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public long getValueThree() {
        return this.valueThree;
    }

    public long getValueOne() {
        return this.valueOne;
    }

    public long getValueTwo() {
        return this.valueTwo;
    }

    /**
     * True only when all three counters are above zero. After load from an empty store every value
     * is 0, so this returns false.
     */
    public boolean isAllPositive() {
        return this.valueOne > 0 && this.valueTwo > 0 && this.valueThree > 0;
    }

    public void setValues(long value1, long value2, long value3) {
        this.valueOne = value1;
        this.valueTwo = value2;
        this.valueThree = value3;
    }

    /**
     * Only stages the three puts. Nothing is persisted until the caller commits or applies the
     * editor.
     */
    public void save(SharedPreferences.Editor editor) {
        editor.putLong(keyOne(), this.valueOne);
        editor.putLong(keyTwo(), this.valueTwo);
        editor.putLong(keyThree(), this.valueThree);
    }

    /**
     * Raises each counter on its own and never lowers one, staging a put only for a strictly
     * greater value. Example: current values (5, 10, 3) with arguments (7, 4, 3) give (7, 10, 3),
     * and only the first key is written.
     */
    public void saveIfGreater(SharedPreferences.Editor editor, long value1, long value2, long value3) {
        if (value1 > this.valueOne) {
            this.valueOne = value1;
            editor.putLong(keyOne(), this.valueOne);
        }
        if (value2 > this.valueTwo) {
            this.valueTwo = value2;
            editor.putLong(keyTwo(), this.valueTwo);
        }
        if (value3 > this.valueThree) {
            this.valueThree = value3;
            editor.putLong(keyThree(), this.valueThree);
        }
    }

    public void load(SharedPreferences preferences) {
        this.valueOne = preferences.getLong(keyOne(), 0L);
        this.valueTwo = preferences.getLong(keyTwo(), 0L);
        this.valueThree = preferences.getLong(keyThree(), 0L);
    }

    /**
     * Each JSON key is the name followed by a decoded string, joined through
     * StringBuilderUtils.appendBoth. The tag is not part of these keys.
     */
    public void writeJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put(StringBuilderUtils.appendBoth(new StringBuilder(), this.name, StringDecoder._se_v1("").intern()), this.valueOne);
        jsonObject.put(StringBuilderUtils.appendBoth(new StringBuilder(), this.name, StringDecoder._se_v1("").intern()), this.valueTwo);
        jsonObject.put(StringBuilderUtils.appendBoth(new StringBuilder(), this.name,
                StringDecoder._se_v1("").intern()), this.valueThree);
    }

    /**
     * The preference key for valueOne is the name, then the decoded string, then the tag. keyTwo
     * and keyThree build their keys the same way.
     */
    public final String keyOne() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.tag);
        return sb.toString();
    }

    public final String keyTwo() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.tag);
        return sb.toString();
    }

    public final String keyThree() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(this.tag);
        return sb.toString();
    }

    /**
     * Equal only when all three values match and both name and tag are equal under
     * TextUtils.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof PersistentCounters) {
            PersistentCounters that = (PersistentCounters) o;
            return this.valueOne == that.valueOne && this.valueTwo == that.valueTwo && this.valueThree == that.valueThree && TextUtils.equals(this.name, that.name) && TextUtils.equals(this.tag, that.tag);
        }
        return false;
    }
}
