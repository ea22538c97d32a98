package cast.media;

/**
 * The second argument RemoteMediaCallback is made with: CastMediaSession passes null and nothing reads it (the
 * marker type a compiler adds to a private nested constructor's access path).
 */
final class SessionListener {
    private SessionListener() {
    }
}
