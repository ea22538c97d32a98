package stub;

/** Stand-in server: registers every API area's handler on a started server. */
public final class Handlers {
    private Handlers() {
    }

    public static StubServer registerAll(StubServer server) {
        PushHandler.register(server);
        ImHandler.register(server);
        AppHandler.register(server);
        FileHandler.register(server);
        FlagshipHandler.register(server);
        GroupHandler.register(server);
        return server;
    }
}
