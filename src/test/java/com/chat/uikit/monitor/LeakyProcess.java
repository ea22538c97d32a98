package com.chat.uikit.monitor;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/** A small JVM that keeps a finished screen reachable from a static list and dumps its heap to args[0]. */
public final class LeakyProcess {
    static final List<Object> SCREENS = new ArrayList<>();

    static final class FinishedScreen {
        final byte[] state = new byte[1024];
        final String title = "chat";
        final int step = 6;
    }

    public static void main(String[] args) throws Exception {
        SCREENS.add(new FinishedScreen());
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
    }
}
