package com.chat.uikit.monitor;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.tencent.rmonitor.base.meta.InspectUUID;

import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A small JVM that keeps finished screens reachable from a static list, each watched as the leak detector watches it
 * (an InspectUUID with its id, args[1] on, and a weak reference to it), and dumps its heap to args[0].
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
        for (int i = 1; i < args.length; i++) {
            FinishedScreen screen = new FinishedScreen();
            SCREENS.add(screen);
            InspectUUID watched = new InspectUUID();
            watched.uuid = args[i];
            watched.weakObj = new WeakReference<>(screen);
            WATCHED.add(watched);
        }
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
    }
}
