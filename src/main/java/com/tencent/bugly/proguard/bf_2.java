/*
 * Holds QuickTrace event names and error-code strings together with static reporting hooks whose
 * bodies are all empty. Every call here returns at once and changes no state, whatever arguments
 * are passed, including null lists or strings.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public class bf_2 {
    public static final String b = "QuickTraceErrorEvent";
    public static final String a = "QuickTraceStartEvent";
    public static final String c = "QuickTraceTimeEvent";
    public static final String e = "create_error";
    public static final String d = "init_error";
    public static final String g = "pretty_method_error";
    public static final String f = "thread_id_error";

    public static void a() {
    }

    public static void a(int level) {
    }

    public static void a(String eventName) {
    }

    public static void a(String eventName, String... args) {
    }

    public static void a(ArrayList<eh> traceList, long duration) {
    }

    public static void b() {
    }

    public static void c() {
    }
}
