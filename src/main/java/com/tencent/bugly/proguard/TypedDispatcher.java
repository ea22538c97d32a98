package com.tencent.bugly.proguard;

public class TypedDispatcher<T extends PluginCenter.Plugin> implements ObjectMatcher {
    public final Class<T> type;

    public final PluginCenter.PluginListener listener;

    public TypedDispatcher(Class<T> type, PluginCenter.PluginListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Check if the object accepts the type of the object.
     * 
     * @param obj The object to be checked.
     * @return true if the type is accepted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean accept(Object obj) {
        if (type.isInstance(obj)) {
            listener.onAccept(type.cast(obj));
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean reject(Object obj) {
        if (type.isInstance(obj)) {
            listener.onReject(type.cast(obj));
            return true;
        } else {
            return false;
        }
    }
}
