package app.model2

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** ItemListModel's service: the items changed since a sync time (seconds). */
interface ChatApiService {
    @GET("items/sync")
    fun fetchItems(@Query("since") since: Long): Observable<List<Any?>>
}
