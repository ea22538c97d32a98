/*
 * Models a screenshot notice message of type 20 that carries no payload: decodeMsg ignores its
 * input and encodeMsg returns an empty object. Its preview text comes from a string resource
 * looked up through the application context, and it gives no search text.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.chat.uikit.AppContext;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.res.StringRes;

import org.json.JSONObject;

/**
 * 截屏提示消息内容。
 * <p>
 * 该消息不依赖 payload 字段。
 */
public class WKScreenshotContent extends WKMessageContent {

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // Nothing is read, so any input, even null, leaves the object unchanged.
        return this;
    }

    @Override
    @NonNull
    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDisplayContent() {
        return AppContext.getInstance().getContext().getString(StringRes.screenshot_tip);
    }

    @Override
    public String getSearchableWord() {
        // An empty string gives this message no words to match in search.
        return "";
    }

    public WKScreenshotContent() {
        type = 20;
    }

    /**
     * Only the superclass state is parceled, because this class has no fields of its own.
     */
    protected WKScreenshotContent(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<WKScreenshotContent> CREATOR = new Parcelable.Creator<WKScreenshotContent>() {
        @Override
        public WKScreenshotContent createFromParcel(Parcel in) {
            return new WKScreenshotContent(in);
        }

        @Override
        public WKScreenshotContent[] newArray(int size) {
            return new WKScreenshotContent[size];
        }
    };
}
