/*
 * Serializable result holder that pairs a fixed int code with either a level and message or a
 * label and a value of any type. isValid treats level 0 as valid, and getValue casts the stored
 * value to whatever type the caller expects.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

public class TaggedValue extends BaseRecord2 implements Serializable {
    public final int code;
    public String label;
    public long time;
    public Object value;

    public static TaggedValue of(int code, int level) {
        return new TaggedValue(code, level, "");
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public static TaggedValue of(int code, int level, String desc) {
        return new TaggedValue(code, level, desc);
    }

    public <T> T getValue() {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, not here.
        return (T) this.value;
    }

    public TaggedValue(int code, int level, String desc) {
        this.code = code;
        this.level = level;
        this.message = desc;
    }

    // Level 0 is a value read in full; the failures carry their level (2, 3...)
    public boolean isValid() {
        return this.level == 0;
    }

    public long getTime() {
        return this.time;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        // Joins level, label and message with separators from StringDecoder.
        return StringBuilderUtils.appendBoth(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.level).append(StringDecoder._se_v1("").intern()).append(this.label).append(StringDecoder._se_v1("").intern()), this.message, StringDecoder._se_v1("").intern());
    }

    /**
     * This constructor sets label and value but does not set level or message.
     */
    public TaggedValue(int code, String label, Object value) {
        this.code = code;
        this.value = value;
        this.label = label;
    }
}
