/*
 * Runs the global search and turns the inherited ResultCallback into a three-argument lambda.
 */
package repository

import app.net.ResultCallback
import com.chat.base.base.WKBaseModel
import com.chat.base.entity.GlobalSearch
import com.chat.base.entity.GlobalSearchReq
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The global search (friends, groups and messages); the callback hears (code, message, result). */
object SearchRepository : WKBaseModel() {

    interface Service {
        @POST("search/global")
        fun search(@Body req: GlobalSearchReq): Observable<GlobalSearch>
    }

    fun search(req: GlobalSearchReq, callback: (Short, String, GlobalSearch?) -> Unit) {
        request(createService(Service::class.java).search(req), object : ResultCallback<GlobalSearch> {
            override fun onSuccess(result: GlobalSearch) {
                // Success always reports code 200 and an empty message.
                callback(200, "", result)
            }

            override fun onFail(code: Int, msg: String?) {
                // Failure passes a null result and a blank message when msg is null. toShort keeps
                // only the low 16 bits, so a code of 70000 arrives as 4464.
                callback(code.toShort(), msg ?: "", null)
            }
        })
    }
}
