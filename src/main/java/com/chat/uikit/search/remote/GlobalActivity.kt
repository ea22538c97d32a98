/*
 * Drives a global search screen over friends, groups and messages. Each text edit resets to page 1
 * and requests a fresh search, and load-more requests the next page. The shared page and keyword
 * fields decide whether a reply rebuilds the adapter as sectioned rows or appends message rows.
 * Replies for an outdated keyword are discarded. Tapping a row either dispatches an event to open
 * the channel or message, or launches the user search screen with the typed text.
 */
package com.chat.uikit.search.remote

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import apkmanager.stringen.v1.H61d49017
import app.event.EventBus
import app.image.CollectionUtils
import app.image.InputMethodHelper
import app.res.ColorRes
import app.res.StringRes
import com.chat.base.base.WKBaseActivity
import com.chat.base.endpoint.entity.OutboundMessage
import com.chat.base.entity.GlobalSearchReq
import com.chat.uikit.search.SearchUserActivity
import com.xinbida.wukongim.WKIM
import repository.SearchRepository
import theme.ViewUtils
import refresh.RefreshLayout
import listener.RefreshListener
import ui2.SearchBinding
import result.SearchResultAdapter
import result.SearchResultItem

class GlobalActivity : WKBaseActivity<SearchBinding>() {
    /**
     * Page 1 rebuilds the list and higher pages append messages; the page is rolled back by one
     * when a later-page request fails.
     */
    private var page = 1
    /**
     * Latest search text; replies issued for any other keyword are ignored.
     */
    private var keyword = ""
    lateinit var adapter: SearchResultAdapter
    /**
     * onlyMessage becomes the request's first field: 0 for a new search, 1 for load-more pages,
     * whose replies only contribute messages.
     */
    private fun search(onlyMessage :Int){
        val types = ArrayList<Int>()
        types.add(1)
        types.add(8)
        // Requests 20 results per page for the current keyword and page.
        val req = GlobalSearchReq(onlyMessage,keyword,"", 0,"","",types,page,20,0,0)
        SearchRepository.search(req) result@{ code, msg, search->
            if (req.keyword != keyword) return@result
            wkVBinding.refreshLayout.stopRefresh()
            wkVBinding.refreshLayout.stopLoadMore()
            if(code.toInt() == 200){
                // A successful reply with no payload leaves the list unchanged.
                if (search == null) {
                    return@result
                }
                if(page == 1){
                    // Builds friends and groups sections only when non-empty, each as a header
                    // (0), entries (1) and a divider (-1). Then comes an always-present type 3 row
                    // carrying the keyword, followed by a divider and, if any, a messages section
                    // of type 2 rows.
                    val list = ArrayList<SearchResultItem>()
                    if(CollectionUtils.isNotEmpty(search.friends)){
                        list.add(SearchResultItem(0, null, null, getString(StringRes.friends)))
                        for(item in search.friends){
                            list.add(SearchResultItem(1, item, null, ""))
                        }
                        list.add(SearchResultItem(-1, null, null, ""))
                    }
                    if(CollectionUtils.isNotEmpty(search.groups)){
                        list.add(SearchResultItem(0, null, null, getString(StringRes.groups)))
                        for(item in search.groups){
                            list.add(SearchResultItem(1, item, null, ""))
                        }
                        list.add(SearchResultItem(-1, null, null, ""))
                    }
                    list.add(SearchResultItem(3, null, null, keyword))
                    list.add(SearchResultItem(-1, null, null, ""))
                    if (CollectionUtils.isNotEmpty(search.messages)){
                        list.add(SearchResultItem(0, null, null, getString(StringRes.messages)))
                        for(message in search.messages){
                            list.add(SearchResultItem(2, message.channel, message, ""))
                        }
                    }
                    adapter.setList(list)
                }else{
                    // Later pages append only messages; an empty page disables load-more until the
                    // text changes again.
                    if(CollectionUtils.isNotEmpty(search.messages)){
                        val list = ArrayList<SearchResultItem>()
                        for(message in search.messages!!){
                            list.add(SearchResultItem(2, message.channel, message, ""))
                        }
                        adapter.addData(list)
                    }else{
                        wkVBinding.refreshLayout.setLoadMoreEnabled(false)
                    }
                }
            }else{
                // Undoes the increment from onLoadMore so a retry asks for the same page: if page
                // 3 fails, page returns to 2 and the next load-more requests 3 again.
                if (page > 1) page--
                showToast(msg)
            }
        }
    }
    override fun getViewBinding(): SearchBinding {
       return SearchBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        wkVBinding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The IME search action only hides the keyboard; searching already happens on every text
        // change.
        wkVBinding.searchEt.setOnEditorActionListener { _ , actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodHelper.getInstance().hideSoftKeyboard(this)
                return@setOnEditorActionListener true
            }
            false
        }
        wkVBinding.searchEt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Clearing the text empties the list without a request and resets keyword, so any
            // reply still in flight is discarded.
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                if (TextUtils.isEmpty(content)) {
                    keyword = ""
                    adapter.setList(ArrayList())
                } else {
                    keyword = content
                    // Every non-empty edit restarts at page 1 and re-enables load-more, which an
                    // earlier empty page may have turned off.
                    page = 1
                    wkVBinding.refreshLayout.setLoadMoreEnabled(true)
                    search(0)
                }
            }
        })
        wkVBinding.refreshLayout.setRefreshListener(object : RefreshListener{
            // Pull-to-refresh is disabled in initView, so this callback does nothing.
            override fun onRefresh(layout: RefreshLayout) {

            }

            override fun onLoadMore(layout: RefreshLayout) {
                // The page advances before the request; search rolls it back on error.
                page++
                search(1)
            }
        })
        wkVBinding.cancelTv.setOnClickListener {
            InputMethodHelper.getInstance().hideSoftKeyboard(this)
            finish() }
        // Routes clicks by row type; headers, dividers and other types do nothing.
        adapter.setOnItemClickListener{
            baseAdapter, _, position ->
            run {
                val item = baseAdapter.data[position]
                if (item is SearchResultItem) {
                    when (item.type){
                        // Opens the channel by dispatching an OutboundMessage with 0L in the slot
                        // that type 2 fills with a looked-up order sequence.
                        1-> EventBus.getInstance().dispatchFirst(H61d49017._se_v1("").intern(), OutboundMessage(this, item.channel!!.channel_id, item.channel!!.channel_type, 0L, false))
                        2-> {
                            // Converts the matched message's seq into the local order sequence for
                            // its channel, then dispatches the same event with that value.
                            val messageOrderSeq = WKIM.getInstance().msgManager.getMessageOrderSeq(
                                item.message!!.message_seq.toLong(),
                                item.channel!!.channel_id,
                                item.channel!!.channel_type.toInt()
                            )
                            EventBus.getInstance().dispatchFirst(H61d49017._se_v1("").intern(), OutboundMessage(this, item.channel!!.channel_id, item.channel!!.channel_type, messageOrderSeq, false))
                        }
                        3->{
                            InputMethodHelper.getInstance().hideSoftKeyboard(this)
                            // Passes the current search text on to the user search screen.
                            startActivity(Intent(this, SearchUserActivity::class.java).apply { putExtra("", wkVBinding.searchEt.text.toString()) })
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        ViewUtils.applyColor(this, wkVBinding.searchLayout, ColorRes.layoutBackground)
        ViewCompat.setTransitionName(wkVBinding.searchLayout, H61d49017._se_v1("").intern())
        ViewUtils.applyStyle(wkVBinding.cancelTv)
        InputMethodHelper.getInstance().showSoftKeyboard(this,wkVBinding.searchEt)
        // Only load-more paging is used here, so pull-to-refresh stays off.
        wkVBinding.refreshLayout.setRefreshEnabled(false)
        wkVBinding.refreshLayout.setLoadMoreEnabled(true)
        // initListener dereferences this lateinit adapter, so this assignment must run before it.
        adapter = SearchResultAdapter()
        initAdapter(wkVBinding.recyclerView, adapter)
    }
}
