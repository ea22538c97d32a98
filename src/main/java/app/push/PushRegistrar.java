/*
 * Obtains a device push token through a pluggable TokenProvider and stores it through
 * DeviceTokenModel. register asks the provider for a token at most once per instance and passes an
 * internal callback that routes the token to onToken. onToken logs the token and saves it with the
 * app's package name. init and start only forward PushParams to NotifyDispatcher and do not touch
 * token state.
 */
package app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.core.AppManager;
import app.devicetoken.DeviceTokenModel;
import app.notify.NotifyDispatcher;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.UUID;

public class PushRegistrar {

    private final TokenProvider tokenProvider;
    private final TokenCallback callback;
    private boolean registered = false;

    public PushRegistrar() {
        this(new DefaultTokenProvider());
    }

    public PushRegistrar(TokenProvider provider) {
        this.tokenProvider = provider;
        this.callback = new TokenCallback() {
            @Override
            public void onToken(String token) {
                PushRegistrar.this.onToken(token);
            }
        };
    }

    /**
     * Each call builds a fresh registrar with the default provider, so it shares no registered
     * flag with any other instance.
     */
    public static void start(Context context, PushParams pushParams) {
        new PushRegistrar().init(context, pushParams);
    }

    public void init(Context context, PushParams pushParams) {
        NotifyDispatcher.notify(context, pushParams);
    }

    /**
     * Null or empty tokens are dropped before logging, so updateToken is reached only with a
     * non-empty token.
     */
    public void onToken(String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        String tag = StringDecoder._se_v1("").intern();
        String msg = StringDecoder._se_v1("").intern() + deviceToken;
        Log.d(tag, msg);

        String appId = AppManager.getInstance().getContext().getPackageName();
        String deviceId = StringDecoder._se_v1("").intern();
        DeviceTokenModel.getInstance().updateToken(deviceToken, appId, deviceId);
    }

    /**
     * Together with the registered flag, synchronized makes repeated or concurrent calls fetch at
     * most once per instance. The flag is reset only when fetchToken itself throws, which allows a
     * retry; a failure inside an asynchronous provider leaves it set.
     */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;

        try {
            tokenProvider.fetchToken(context.getApplicationContext(), callback);
        } catch (Exception e) {
            registered = false;
            String tag = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Log.w(tag, msg, e);
        }
    }

    public interface TokenCallback {
        void onToken(String token);
    }

    public interface TokenProvider {
        void fetchToken(Context context, TokenCallback callback);
    }

    public static class DefaultTokenProvider implements TokenProvider {

        /**
         * The handler is bound to the main looper, so the delayed lookup and the onToken call it
         * triggers run on the UI thread, whichever thread called register.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void fetchToken(Context context, TokenCallback callback) {
            // Reuses a stored locally generated token, creating one on first use
            handler.postDelayed(() -> {
                String key = StringDecoder._se_v1("").intern();
                try {
                    String token = WKSharedPreferencesUtil.e().k(key);
                    if (TextUtils.isEmpty(token)) {
                        // A new token is a prefix joined to a random UUID with the characters
                        // matched by replaceAll removed; it is saved under key so that later
                        // launches reuse it.
                        token = StringDecoder._se_v1("").intern()
                                + UUID.randomUUID().toString()
                                .replaceAll(StringDecoder._se_v1("")
                                        .intern(), "");
                        WKSharedPreferencesUtil.e().u(key, token);
                    }
                    callback.onToken(token);
                } catch (Exception e) {
                    Log.w(StringDecoder._se_v1("")
                            .intern(), StringDecoder._se_v1("")
                            .intern(), e);
                }
            }, 500);
        }
    }
}
