package com.chat.base.msg;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKTextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import msgitem.ChatMessage;

/**
 * The chat list: each row drawn by the provider registered for its message's content type (registered at
 * the start); a type without one is drawn by the text provider.
 */
public class ChatAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {
    private static final List<Supplier<? extends WKChatBaseProvider>> registered = new ArrayList<>();

    private final SparseArray<WKChatBaseProvider> providers = new SparseArray<>();
    private OnMessageLongClickListener longClickListener;

    /** Adds a provider to every chat list made from now on (a later one of the same type wins). */
    public static synchronized void registerProvider(Supplier<? extends WKChatBaseProvider> provider) {
        registered.add(provider);
    }

    public ChatAdapter() {
        super(0, new ArrayList<>());
        List<Supplier<? extends WKChatBaseProvider>> suppliers = new ArrayList<>();
        suppliers.add(WKTextProvider::new);
        synchronized (ChatAdapter.class) {
            suppliers.addAll(registered);
        }
        for (Supplier<? extends WKChatBaseProvider> supplier : suppliers) {
            WKChatBaseProvider provider = supplier.get();
            providers.put(provider.getItemViewType(), provider);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        int type = getData().get(position).msg.type;
        return providers.get(type) != null ? type : WKTextProvider.TYPE;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        WKChatBaseProvider provider = providers.get(viewType);
        provider.attach(this, parent.getContext());
        return createBaseViewHolder(parent, provider.getLayoutId());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChatMessage item) {
        providers.get(holder.getItemViewType()).convert(holder, item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChatMessage item, @NonNull List<?> payloads) {
        providers.get(holder.getItemViewType()).convert(holder, item, payloads);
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
