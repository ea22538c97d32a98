/*
 * JCE-serializable wrapper around one list of SessionRequestInfo, which is written and read at tag
 * 0.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class DataListStruct extends JceStruct implements Cloneable {
    public static ArrayList<SessionRequestInfo> cache_items;
    public ArrayList<SessionRequestInfo> items = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The static prototype list holds one empty SessionRequestInfo and is built once, then
        // shared by all instances. The stream uses it to learn the element type, and the true flag
        // makes tag 0 required.
        if (cache_items == null) {
            cache_items = new ArrayList<>();
            cache_items.add(new SessionRequestInfo());
        }
        this.items = (ArrayList) jceInputStream.read((Object) cache_items, 0, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.items, 0);
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public DataListStruct() {
    }

    public DataListStruct(ArrayList<SessionRequestInfo> arrayList) {
        this.items = arrayList;
    }
}
