package app.net;

/**
 * The result of a request: onSuccess, or a failure. A failure is delivered as onFail; a callback may
 * implement it under any of its three names (onFail, onFailure, onError), which forward in that order.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    default void onFail(int code, String msg) {
        onFailure(code, msg);
    }

    default void onFailure(int code, String msg) {
        onError(code, msg);
    }

    default void onError(int code, String msg) {
    }
}
