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
        MomentsHandler.register(server);
        LiveHandler.register(server);
        CallHandler.register(server);
        FileHandler.register(server);
        FlagshipHandler.register(server);
        GroupHandler.register(server);
        UserHandler.register(server);
        LabelHandler.register(server);
        SearchHandler.register(server);
        FavoriteHandler.register(server);
        RealNameHandler.register(server);
        StickerHandler.register(server);
        WorkplaceHandler.register(server);
        CustomerServiceHandler.register(server);
        CheckinHandler.register(server);
        TeamHandler.register(server);
        CrashCollectorHandler.register(server);
        return server;
    }
}
