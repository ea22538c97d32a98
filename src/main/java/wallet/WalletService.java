/*
 * Retrofit declaration of the wallet endpoints. Every method returns an Observable<JSONObject>, so
 * no request is sent until it is subscribed, and each new subscription makes a new HTTP call.
 * Paths have no leading slash, so they resolve against the Retrofit instance's base URL. Writes
 * that create money movements take the request id as a query parameter while their content travels
 * in the JSON body.
 */
package wallet;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The wallet API, rebuilt from WalletRepository: a write carries the client's request id as request_id. */
public interface WalletService {

    @GET("wallet/account")
    Observable<JSONObject> getWalletInfo();

    @POST("wallet/account/{id}")
    Observable<JSONObject> getAccount(@Path("id") String id, @Body JSONObject body);

    @POST("wallet/user/{uid}")
    Observable<JSONObject> getAccountInfo(@Path("uid") String uid, @Body JSONObject body);

    /**
     * page and page_size are primitive ints, so both are always sent, including when their value
     * is 0.
     */
    @GET("wallet/ledger")
    Observable<JSONObject> getLedger(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("wallet/manual_channels")
    Observable<JSONObject> getManualChannels();

    @POST("wallet/manual_recharges")
    Observable<JSONObject> createManualRecharge(@Body JSONObject body, @Query("request_id") String requestId);

    /**
     * A null status likewise leaves out the filter, while paging values are still sent.
     */
    @GET("wallet/manual_recharges")
    Observable<JSONObject> getManualRecharges(@Query("status") String status, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("wallet/manual_recharges/{order_no}")
    Observable<JSONObject> getManualRecharge(@Path("order_no") String orderNo);

    @POST("wallet/manual_recharges/{order_no}/proof")
    Observable<JSONObject> confirmManualRecharge(@Path("order_no") String orderNo, @Body JSONObject body);

    @POST("wallet/manual_recharges/{order_no}/cancel")
    Observable<JSONObject> cancelManualRecharge(@Path("order_no") String orderNo);

    @GET("wallet/recharges")
    Observable<JSONObject> getRecharges(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("wallet/recharges/{order_no}")
    Observable<JSONObject> getRechargeDetail(@Path("order_no") String orderNo);

    @POST("wallet/recharges/{order_no}/cancel")
    Observable<JSONObject> cancelRecharge(@Path("order_no") String orderNo);

    @GET("wallet/withdraw_accounts")
    Observable<JSONObject> getWithdrawAccounts();

    /**
     * channel_type travels in the query string and the account details travel in the body, so both
     * must be supplied together.
     */
    @POST("wallet/withdraw_accounts")
    Observable<JSONObject> addWithdrawAccount(@Query("channel_type") String channelType, @Body JSONObject body);

    @POST("wallet/withdraw_accounts/update")
    Observable<JSONObject> updateWithdrawAccount(@Body JSONObject body);

    /**
     * The account to delete is chosen by the path segment; the body carries the accompanying
     * fields for the request.
     */
    @POST("wallet/withdraw_accounts/{account_id}/delete")
    Observable<JSONObject> deleteWithdrawAccount(@Path("account_id") String accountId, @Body JSONObject body);

    @POST("wallet/payment_info")
    Observable<JSONObject> getPaymentInfo(@Body JSONObject body);

    @POST("wallet/withdraws")
    Observable<JSONObject> createWithdraw(@Body JSONObject body, @Query("request_id") String requestId);

    @GET("wallet/withdraws")
    Observable<JSONObject> getWithdraws(@Query("status") String status, @Query("page") int page, @Query("page_size") int pageSize);

    @GET("wallet/withdraws/{order_no}")
    Observable<JSONObject> getWithdrawDetail(@Path("order_no") String orderNo);

    @POST("wallet/password")
    Observable<JSONObject> verifyPassword(@Body JSONObject body);

    @POST("wallet/password/change")
    Observable<JSONObject> submitWithdraw(@Body JSONObject body);

    @POST("wallet/password/forgot")
    Observable<JSONObject> getWalletSummary(@Body JSONObject body);

    /**
     * key becomes a URL-encoded path segment, so it may contain reserved characters without
     * breaking the route.
     */
    @POST("wallet/password/check/{key}")
    Observable<JSONObject> truncateAndCheck(@Path("key") String key, @Body JSONObject body);

    @POST("wallet/transfers")
    Observable<JSONObject> createTransferOrder(@Body JSONObject body, @Query("request_id") String requestId);

    @GET("wallet/transfers/{order_no}")
    Observable<JSONObject> getTransferDetail(@Path("order_no") String orderNo);

    @POST("wallet/transfers/claim")
    Observable<JSONObject> requestTransfer(@Body JSONObject body, @Query("request_id") String requestId);

    /**
     * Like the other transfer writes, this call is repeated in full on every subscription, so
     * subscribing twice sends two requests.
     */
    @POST("wallet/transfers/confirm")
    Observable<JSONObject> createTransfer(@Body JSONObject body, @Query("request_id") String requestId);

    @POST("wallet/red_packets")
    Observable<JSONObject> createRedPacket(@Body JSONObject body, @Query("request_id") String requestId);

    @POST("wallet/red_packets/group")
    Observable<JSONObject> sendRedPacket(@Body JSONObject body, @Query("request_id") String requestId);

    /**
     * The packet id selects the resource in the path, and the call returns the server's JSON
     * object unchanged.
     */
    @GET("wallet/red_packets/{packet_id}")
    Observable<JSONObject> getRedPacket(@Path("packet_id") String packetId);

    @POST("wallet/red_packets/claim")
    Observable<JSONObject> claimRedPacket(@Body JSONObject body, @Query("request_id") String requestId);
}
