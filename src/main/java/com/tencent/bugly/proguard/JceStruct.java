package com.tencent.bugly.proguard;

/** A struct of the SDK's wire format: its fields are written and read by tag. */
public abstract class JceStruct implements java.io.Serializable {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public void display(StringBuilder sb, int level) {
    }

    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
