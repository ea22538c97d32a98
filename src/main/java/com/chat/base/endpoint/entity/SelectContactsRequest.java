package com.chat.base.endpoint.entity;

import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/**
 * A request to the contacts picker: how many may be picked (-1: no limit), whether several may be picked,
 * whether groups are offered, who is picked already, and who hears the channels chosen.
 */
public class SelectContactsRequest {

    public interface OnSelectedListener {
        void onSelected(List<WKChannel> channels);
    }

    public final int maxCount;
    public final boolean multiple;
    public final boolean showGroups;
    public final List<String> selectedUids;
    public final OnSelectedListener listener;

    public SelectContactsRequest(int maxCount, boolean multiple, boolean showGroups, List<String> selectedUids,
                                 OnSelectedListener listener) {
        this.maxCount = maxCount;
        this.multiple = multiple;
        this.showGroups = showGroups;
        this.selectedUids = selectedUids;
        this.listener = listener;
    }
}
