package com.tencent.android.tpush.stat.event;

/** Fields every statistics event carries: the app's distribution channel (none set: null). */
public class Event {
    public static String channel;
}
