/*
 * Expression subtype that adds a mutable name and passes the tag on to Expression's constructor.
 */
package com.tencent.bugly.proguard;

public class NamedRecord extends Expression {
    public String name;

    public NamedRecord(String name, int tag) {
        super(tag);
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
