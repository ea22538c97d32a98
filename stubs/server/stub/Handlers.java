package stub;

/** Stand-in server: registers every API area's handler on a started server. */
public final class Handlers {
    private Handlers() {
    }

    public static StubServer registerAll(StubServer server) {
        AppHandler.register(server);
        CrashCollectorHandler.register(server);
        return server;
    }
}
