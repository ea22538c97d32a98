/*
 * Fetches the readers of one message, a page at a time. getReadReceipts puts the message id in the
 * path and the page index and size in the query of message/receipt, and WKBaseModel's request
 * delivers the list of MsgReceiptPerson to the callback.
 */
package com.chat.uikit.message;

import com.chat.base.base.WKBaseModel;

import java.util.List;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Who read a message: the server's readers, a page at a time. */
public class ReceiptModel extends WKBaseModel {
    private static final ReceiptModel instance = new ReceiptModel();

    interface ReceiptService {
        @GET("message/receipt/{message_id}")
        Observable<List<MsgReceiptPerson>> receipts(@Path("message_id") String messageId,
                                                    @Query("page_index") int page, @Query("page_size") int size);
    }

    private ReceiptModel() {
    }

    public static ReceiptModel getInstance() {
        return instance;
    }

    /**
     * Page and size are passed on unchecked, so the caller must track which page comes next.
     */
    public void getReadReceipts(String messageId, int page, int size, ResultCallback callback) {
        request(createService(ReceiptService.class).receipts(messageId, page, size), callback);
    }
}
