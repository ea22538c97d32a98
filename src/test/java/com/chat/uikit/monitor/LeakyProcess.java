package com.chat.uikit.monitor;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.tencent.rmonitor.base.meta.InspectUUID;

import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A small JVM that keeps a finished screen reachable from a static list, watched as the leak detector watches it
 * (an InspectUUID with id args[1] and a weak reference to it), and dumps its heap to args[0].
 */
public final class LeakyProcess {
    static final List<Object> SCREENS = new ArrayList<>();
    static final List<InspectUUID> WATCHED = new ArrayList<>();

    static final class FinishedScreen {
        final byte[] state = new byte[1024];
        final String title = "chat";
        final int step = 6;
    }

    public static void main(String[] args) throws Exception {
        FinishedScreen screen = new FinishedScreen();
        SCREENS.add(screen);
        InspectUUID watched = new InspectUUID();
        watched.uuid = args[1];
        watched.weakObj = new WeakReference<>(screen);
        WATCHED.add(watched);
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
    }
}
