/*
 * Takes a list of per-message counts, turns it into a message-ID-to-count map and passes that map
 * to the timestamp cache's putAll, then signals completion through the supplied Runnable.
 */
package app.sync;

import app.net.ResultCallback;

import com.chat.uikit.flagship.entity.FlagshipCount;

import java.util.List;

import app.cache.TimestampCache;

final class CacheSaveCallback implements ResultCallback<List<FlagshipCount>> {
    final Runnable done;

    CacheSaveCallback(Runnable done) {
        this.done = done;
    }

    @Override
    public void onSuccess(List<FlagshipCount> result) {
        saveCounts(result);
    }

    void saveCounts(List<FlagshipCount> result) {
        try {
            TimestampCache.getInstance().putAll(MessageSyncManager.toCountMap(result));
        } catch (Throwable ignored) {}
        // This runs even when storing throws, and failures also run it, so a caller counting
        // completions always gets exactly one call.
        done.run();
    }

    @Override
    public void onFailure(int code, String msg) {
        done.run();
    }
}
