package app.friends.db;

import android.database.sqlite.SQLiteDatabase;

/** Sets up the signed-in user's database when DatabaseManager opens it: one writer, many readers. */
public final class ChatPanelBaseBinding {
    private static final ChatPanelBaseBinding instance = new ChatPanelBaseBinding();

    private ChatPanelBaseBinding() {
    }

    public static ChatPanelBaseBinding getInstance() {
        return instance;
    }

    public void setup(SQLiteDatabase database) {
        database.enableWriteAheadLogging();
    }
}
