package com.tencent.android.tpush.inappmessage.a;

import java.util.Map;

/** Base of an in-app message's parsed parts: the parent part's value and extra, and this part's fields by key. */
public class b_2 {
    protected final String a;
    protected final String b;
    protected Map<Object, Object> c;

    public b_2(String parentValue, String parentExtra) {
        this.a = parentValue;
        this.b = parentExtra;
    }
}
