package stub;

/** Stand-in server: registers every API area's handler on a started server. */
public final class Handlers {
    private Handlers() {
    }

    public static StubServer registerAll(StubServer server) {
        PushHandler.register(server);
        ImHandler.register(server);
        WalletHandler.register(server);
        AppHandler.register(server);
        LiveHandler.register(server);
        CallHandler.register(server);
        FileHandler.register(server);
        return server;
    }
}
