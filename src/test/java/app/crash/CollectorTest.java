package app.crash;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The crash tests' stand-in server (with its crash collector), started once a test class. */
abstract class CollectorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CrashTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CrashTestSupport.stopServer();
    }
}
