/*
 * A single shared instance holds a list of items. The list is filled lazily from CacheRepository.
 * refresh() runs only when the user is logged in. It fetches items newer than the last sync
 * timestamp, stores them in the cache, rebuilds the list from the cache and then dispatches an
 * event.
 */
package app.model2

import app.event.EventDispatcher
import app.image.CollectionUtils
import app.net.ResultCallback
import apkmanager.stringen.v1.StringDecoder
import com.chat.base.base.WKBaseModel
import v5.CacheRepository

class ItemListModel private constructor() : WKBaseModel() {

    private var items: ArrayList<Any> = ArrayList()

    fun getItems(): List<Any> {
        // An empty list counts as not loaded, so an empty cache is read again on every call.
        if (items.isEmpty()) {
            items = CacheRepository.getInstance().getCachedItems()
        }
        return items
    }

    fun refresh() {
        if (!com.chat.base.config.AppConfig2.isLoggedIn()) return
        val since = CacheRepository.getInstance().getLastSyncTimestamp()
        request(createService(ChatApiService::class.java).fetchItems(since),
            object : ResultCallback<List<Any?>> {
                override fun onSuccess(result: List<Any?>) {
                    // An empty result changes nothing and sends no event.
                    if (CollectionUtils.isNotEmpty(result)) {
                        CacheRepository.getInstance().cacheItems(result)
                        // Clearing makes getItems() reload, so the list shows what the cache holds
                        // after cacheItems and not the raw result.
                        items.clear()
                        getItems()
                        EventDispatcher.getInstance().dispatchAll(StringDecoder._se_v1("").intern(), 1)
                    }
                }

                // Failures change no state and notify no listener.
                override fun onError(code: Int, msg: String) {
                }
            })
    }

    companion object {
        private val instance = InstanceHolder.instance

        fun getInstance(): ItemListModel {
            return instance
        }
    }

    private object InstanceHolder {
        val instance = ItemListModel()
    }
}
