package com.chat.base.msg;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKTextProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import msgitem.ChatMessage;

/**
 * The chat list: each row drawn by the provider registered for its message's content type (registered at
 * the start); a type without one is drawn by the text provider.
 */
public class ChatAdapter extends BaseProviderMultiAdapter<ChatMessage> {
    private static final List<Supplier<? extends WKChatBaseProvider>> registered = new ArrayList<>();

    private final Set<Integer> types = new HashSet<>();
    private OnMessageLongClickListener longClickListener;

    /** Adds a provider to every chat list made from now on (a later one of the same type wins). */
    public static synchronized void registerProvider(Supplier<? extends WKChatBaseProvider> provider) {
        registered.add(provider);
    }

    public ChatAdapter() {
        super(new ArrayList<>());
        List<Supplier<? extends WKChatBaseProvider>> providers = new ArrayList<>();
        providers.add(WKTextProvider::new);
        synchronized (ChatAdapter.class) {
            providers.addAll(registered);
        }
        for (Supplier<? extends WKChatBaseProvider> supplier : providers) {
            WKChatBaseProvider provider = supplier.get();
            addItemProvider(provider);
            types.add(provider.getItemViewType());
        }
    }

    @Override
    protected int getItemType(@NonNull List<? extends ChatMessage> data, int position) {
        int type = data.get(position).msg.type;
        return types.contains(type) ? type : WKTextProvider.TYPE;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        longClickListener = listener;
    }

    /** True when the long press was taken. */
    public boolean onMessageLongClick(ChatMessage item) {
        return longClickListener != null && longClickListener.onMessageLongClick(item);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(ChatMessage item);
    }
}
