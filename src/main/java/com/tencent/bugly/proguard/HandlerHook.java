package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class HandlerHook {

    public static final String EMPTY = "";

    public boolean hooked = false;

    public long lastActiveTime = 0L;

    public HandlerHook.HookCallback callback = null;

    public final StateListener listener;

    public SessionState state = SessionState.INITIAL;

    public interface StateListener {
        void onStateChanged(SessionState state);
    }

    public HandlerHook(StateListener listener) {
        this.listener = listener;
    }

    public static long setLastActiveTime(HandlerHook hook, long time) {
        hook.lastActiveTime = time;
        return time;
    }

    public static void updateState(HandlerHook hook, SessionState state) {
        hook.setState(state);
    }

    public final void setState(SessionState state) {
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void hook(Object handler) throws NoSuchFieldException, IllegalAccessException {
        Field handlerField = findHandlerField(handler);
        Handler.Callback original = (Handler.Callback) handlerField.get(handler);
        callback = new HandlerHook.HookCallback(original, this);
        handlerField.set(handler, callback);
        LogProxy.Logger.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + original + StringDecoder._se_v1("").intern() + callback);
    }

    public void unhook(Object handler) throws NoSuchFieldException, IllegalAccessException {
        Field handlerField = findHandlerField(handler);
        Handler.Callback current = (Handler.Callback) handlerField.get(handler);
        String tag = StringDecoder._se_v1("").intern();
        if (callback != null && callback == current) {
            handlerField.set(handler, callback.getDelegate());
            LogProxy.Logger.INSTANCE.w(tag, StringDecoder._se_v1("").intern());
        } else {
            LogProxy.Logger.INSTANCE.w(tag, StringDecoder._se_v1("").intern());
        }
    }

    public boolean isHooked() {
        return hooked;
    }

    public void install() {
        String tag = StringDecoder._se_v1("").intern();
        try {
            hook(getTargetHandler());
            hooked = true;
            LogProxy.Logger.INSTANCE.w(tag, StringDecoder._se_v1("").intern());
        } catch (Throwable t) {
            LogProxy.Logger.INSTANCE.logWithThrowable(tag, StringDecoder._se_v1("").intern(), t);
        }
    }

    public void uninstall() {
        if (!isHooked()) return;
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        LogProxy.Logger.INSTANCE.w(tag, message);
        try {
            unhook(getTargetHandler());
        } catch (Throwable t) {
            LogProxy.Logger.INSTANCE.logWithThrowable(tag, StringDecoder._se_v1("").intern(), t);
        }
        hooked = false;
        callback = null;
    }

    public Object getTargetHandler() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class<?> clazz  = Class.forName(StringDecoder._se_v1("").intern());
        Field   instanceField   = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
        instanceField.setAccessible(true);
        Object  instance      = instanceField.get(clazz);

        Field targetField = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
        targetField.setAccessible(true);
        return targetField.get(instance);

    }

    public final Field findHandlerField(Object handler) throws NoSuchFieldException {
        // For a Handler subclass, the field is looked up on its direct superclass
        Class<?> targetClass = handler.getClass() == Handler.class ? handler.getClass() : handler.getClass().getSuperclass();
        Field handlerField = targetClass.getDeclaredField(StringDecoder._se_v1("").intern());
        handlerField.setAccessible(true);
        return handlerField;
    }

    public static final class HookCallback implements Handler.Callback {

        public final Handler.Callback delegate;

        public final HandlerHook hook;

        public static final int MSG_LAUNCH_ACTIVITY = 100;
        public static final int MSG_STOP_ACTIVITY = 114;
        public static final int MSG_PAUSE_ACTIVITY = 113;
        public static final int MSG_EXECUTE_TRANSACTION = 159;

        public static int remainingLogCount = 10;

        public boolean reflectionFailed = false;

        public Method listGetter = null;

        public Handler.Callback getDelegate() {
            return delegate;
        }

        public final void process(Message msg) {
            boolean isLaunch = isTargetMessage(msg);
            boolean isStop = isStopMessage(msg);
            boolean isPause = isPauseMessage(msg);
            if (remainingLogCount > 0) {
                remainingLogCount --;
                LogProxy.Logger.INSTANCE.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), String.valueOf(msg.what),
                        StringDecoder._se_v1("").intern(), String.valueOf(isLaunch),
                        StringDecoder._se_v1("").intern(), String.valueOf(isStop),
                        StringDecoder._se_v1("").intern(), String.valueOf(isPause));
            }
            if (isLaunch) {
                hook.lastActiveTime = SystemClock.uptimeMillis();
            }
            updateStateFromFlags(isLaunch, isStop, isPause);
        }

        public final void updateStateFromFlags(boolean hasLaunch, boolean hasStop, boolean hasPause) {
            if (!hasLaunch && !hasStop && !hasPause) {
                return;
            }
            SessionState mappedState;
            if (hasLaunch) {
                mappedState = SessionState.LAUNCH;
            } else if (hasStop) {
                mappedState = SessionState.STOP;
            } else if (hasPause) {
                mappedState = SessionState.PAUSE;
            } else {
                mappedState = SessionState.OTHER;
            }
            hook.setState(mappedState);
        }

        public final void ensureListGetter() {
            if (listGetter == null && !reflectionFailed) {
                try {
                    Class clazz = Class.forName(StringDecoder._se_v1("").intern());
                    listGetter = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
                    listGetter.setAccessible(true);
                } catch (Throwable tr) {
                    reflectionFailed = true;
                }
            }
        }

        public final boolean isTargetMessage(Message msg) {
            // On P and above, a transaction message counts only if its first item matches
            boolean was = (AndroidVersion.isOverP() && msg.what == MSG_EXECUTE_TRANSACTION && msg.obj != null) && matchesTransaction(msg);

            return was || msg.what == MSG_LAUNCH_ACTIVITY;
        }

        public final boolean matchesTransaction(Message msg) {
            ensureListGetter();
            if (listGetter != null) {
                try {
                    List list = (List) listGetter.invoke(msg.obj);

                    if (list != null && !list.isEmpty()) {
                        Object firstItem = list.get(0);
                        return firstItem.getClass().getName().endsWith(StringDecoder._se_v1("").intern());
                    }
                } catch (Exception e) {
                    LogProxy.Logger.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                }
            }
            return false;
        }

        public final boolean isPauseMessage(Message msg) {
            return msg.what == MSG_PAUSE_ACTIVITY;
        }

        public final boolean isStopMessage(Message msg) {
            return msg.what == MSG_STOP_ACTIVITY;
        }

        public HookCallback(Handler.Callback delegate, HandlerHook hook) {
            this.delegate = delegate;
            this.hook = hook;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (!hook.hooked) {
                return this.delegate != null && this.delegate.handleMessage(msg);
            }

            try {
                process(msg);
            } catch (Throwable t) {
                LogProxy.Logger.INSTANCE.w(StringDecoder._se_v1("").intern(), ThrowableFormatter.appendMessage(t, new StringBuilder(StringDecoder._se_v1("").intern())));
            }

            return this.delegate != null && this.delegate.handleMessage(msg);
        }

    }
}
