// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) image message content (type 2).
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

/**
 * Unlike the SDK's image content, this stub stores no image width or height.
 */
public class WKImageContent extends WKMediaMessageContent {

    public WKImageContent() {
        type = 2;
    }

    public WKImageContent(String localPath) {
        this();
        this.localPath = localPath;
    }

    protected WKImageContent(Parcel in) {
        super(in);
    }

    public static final Creator<WKImageContent> CREATOR = new Creator<WKImageContent>() {
        @Override
        public WKImageContent createFromParcel(Parcel in) {
            return new WKImageContent(in);
        }

        @Override
        public WKImageContent[] newArray(int size) {
            return new WKImageContent[size];
        }
    };
}
