package com.chat.uikit;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class that runs with the stand-in server up (the launcher's own start and stop). */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }
}
