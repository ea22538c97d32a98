package com.chat.uikit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The application context, the chat open now and the channels last chosen in a picker. */
public class AppContext {

    private static final AppContext instance = new AppContext();
    private Context context;
    /** Channel id of the chat on screen, if any. */
    public String chatChannelId;
    private List<?> selectedChannels = new ArrayList<>();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setSelectedChannels(List<?> channels) {
        selectedChannels = channels;
    }
}
