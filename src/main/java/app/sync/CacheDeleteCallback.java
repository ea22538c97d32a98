/*
 * Takes a list of per-message counts, turns it into a message-ID-to-count map and passes that map
 * to the timestamp cache's stageAll, then signals completion through the supplied Runnable.
 */
package app.sync;

import app.net.ResultCallback;

import com.chat.uikit.flagship.entity.FlagshipCount;

import java.util.List;

import app.cache.TimestampCache;

final class CacheDeleteCallback implements ResultCallback<List<FlagshipCount>> {
    final Runnable done;

    CacheDeleteCallback(Runnable done) {
        this.done = done;
    }

    @Override
    public void onSuccess(List<FlagshipCount> result) {
        deleteCounts(result);
    }

    void deleteCounts(List<FlagshipCount> result) {
        try {
            TimestampCache.getInstance().stageAll(MessageSyncManager.toCountMap(result));
        } catch (Throwable ignored) {}
        // This runs even when staging throws, and failures also run it, so a caller counting
        // completions always gets exactly one call.
        done.run();
    }

    @Override
    public void onFailure(int code, String msg) {
        done.run();
    }
}
