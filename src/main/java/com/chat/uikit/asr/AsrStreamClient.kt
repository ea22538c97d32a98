/*
 * Streams recorded audio to a speech-recognition WebSocket whose address is derived from the app's
 * base URL, and passes the server's text events back to a Listener through the main-thread
 * Handler. connect resets the per-session flags, opens the socket and sends a JSON config frame
 * from onOpen. sendAudio pushes binary chunks while open, sendEnd sends a text end command, and
 * close tears the session down. The socket, open, closedByUs and readyDelivered fields are written
 * both by caller threads and by OkHttp callback threads. Ready is reported either by the server's
 * ready event or by a timeout fallback, and the readyDelivered flag stops the second of these from
 * reporting it again.
 */
package com.chat.uikit.asr

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import apkmanager.stringen.v1.H61d49017

import com.chat.base.config.AvatarUrls

import net.AuthInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.Buffer
import okio.ByteString

import org.json.JSONObject

/**
 * 语音实时转写（WebSocket）客户端。
 *
 * partial/final **累积由调用方处理**（本类只下发服务端给的 partial 与 final 段）。
 * 全部回调都跳主线程。
 */
class AsrStreamClient {

    interface Listener {
        /** 会话就绪（open + 首帧已发）。 */
        fun onReady(language: String)

        /** 实时结果（可变，调用方自覆盖显示）。 */
        fun onPartial(text: String)

        /** 一段终稿。 */
        fun onFinal(text: String)

        /** 错误；authExpired=true 表示未授权（HTTP 401）。 */
        fun onError(message: String, authExpired: Boolean)

        /** 会话已关闭。 */
        fun onClosed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The ping interval keeps an idle stream alive. The upgrade request passes through
     * AuthInterceptor, and a 401 on that request reaches onFailure below as authExpired.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .addInterceptor(AuthInterceptor())
        .build()

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var listener: Listener? = null

    @Volatile
    private var open = false

    /** 首帧发送的语言；服务端 ready 未带可识别的语言时回退用。 */
    private var language: String = H61d49017._se_v1("").intern()

    // 我方主动 close 时置 true，onFailure 据此按正常关闭收尾
    @Volatile
    private var closedByUs = false
    /**
     * Set by whichever comes first, the server ready event or the timeout in onOpen, so the other
     * one is skipped. connect resets it for each session.
     */
    @Volatile
    private var readyDelivered = false

    fun isOpen(): Boolean = open

    /**
     * 建立 WebSocket，首帧在 onOpen 内发出。
     */
    fun connect(language: String, listener: Listener) {
        // 仅保留指定的语言值，其余改用默认值
        val knownLanguage = H61d49017._se_v1("").intern()
        this.language = if (language != knownLanguage) H61d49017._se_v1("").intern() else knownLanguage
        this.listener = listener
        // These flags are reset so that a close or ready from the previous session does not affect
        // the new one.
        this.closedByUs = false
        this.readyDelivered = false
        val wsUrl = deriveStreamUrl(AvatarUrls.baseUrl)
        // The listener was stored just above, so postError can reach it. No socket is created, and
        // the error is reported with authExpired false.
        if (TextUtils.isEmpty(wsUrl)) {
            postError(H61d49017._se_v1("").intern(), false)
            return
        }
        val request = Request.Builder().url(wsUrl!!).build()
        // Reassigning socket marks the new session as current. onClosed and onFailure compare
        // against it to drop callbacks from older sockets.
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                open = true
                // 首帧：会话配置
                val first = JSONObject().apply { put(H61d49017._se_v1("").intern(), this@AsrStreamClient.language) }
                webSocket.send(first.toString())
                // 兜底：超时仍未收到 ready 也按就绪推进
                mainHandler.postDelayed({
                    if (open && !readyDelivered) {
                        readyDelivered = true
                        listener.onReady(this@AsrStreamClient.language)
                    }
                }, READY_TIMEOUT_MS)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handleTextEvent(text, listener)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // 二进制帧忽略
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Echoing the server's close code completes the close handshake, which leads to
                // onClosed.
                webSocket.close(code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Callbacks from a replaced socket return early. After close() has nulled socket,
                // the check passes, so that socket's closure is still reported.
                if (socket != null && webSocket !== socket) return
                open = false
                socket = null
                mainHandler.post { listener.onClosed() }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (socket != null && webSocket !== socket) return
                open = false
                socket = null
                // close() sets closedByUs before closing, so a failure raised by our own shutdown
                // is reported as onClosed rather than onError.
                if (closedByUs) {
                    // 我方主动关的边路异常，按正常关闭收尾
                    mainHandler.post { listener.onClosed() }
                    return
                }
                // WS 升级阶段的 HTTP 401 识别成未授权
                val http = response
                // A rejected upgrade with HTTP 401 becomes onError("", true). Any other failure
                // posts the throwable's message, or "" when it has none, with authExpired false.
                if (http != null && http.code == 401) {
                    mainHandler.post { listener.onError("", true) }
                } else {
                    val message = t.message ?: ""
                    mainHandler.post { listener.onError(message, false) }
                }
            }
        })
    }

    /** 发一段音频（前 [length] 字节）。socket 未开返回 false。 */
    fun sendAudio(data: ByteArray, length: Int): Boolean {
        if (!open) return false
        val ws = socket ?: return false
        return try {
            // The first length bytes are copied into a ByteString. The method returns false when
            // OkHttp will not enqueue the frame, and also when an out-of-range length makes
            // Buffer.write throw.
            ws.send(Buffer().also { it.write(data, 0, length) }.readByteString())
        } catch (e: Exception) {
            false
        }
    }

    /** 发送结束指令。不主动 close，等服务端关。 */
    fun sendEnd() {
        if (!open) return
        try {
            // The socket is left open here; the server's closing frame then arrives through
            // onClosing and onClosed.
            socket?.send(H61d49017._se_v1("").intern())
        } catch (e: Exception) {
        }
    }

    /** 强制关闭。 */
    fun close() {
        // The flag is set before the socket is closed, so a failure callback that races this close
        // is treated as a normal closure.
        closedByUs = true
        open = false
        try {
            socket?.close(1000, null)
        } catch (e: Exception) {
        }
        socket = null
    }

    /**
     * Unparseable frames are dropped. An error-type event reports its message field, or the raw
     * frame when that field is empty. A ready event is reported once, and partial and final events
     * forward msg.
     */
    private fun handleTextEvent(text: String, l: Listener) {
        var type = ""
        var msg = ""
        try {
            val json = JSONObject(text)
            type = json.optString(H61d49017._se_v1("").intern())
            msg = json.optString(H61d49017._se_v1("").intern())
            if (type == H61d49017._se_v1("").intern()) {
                val m = json.optString(H61d49017._se_v1("").intern())
                val display = if (!TextUtils.isEmpty(m)) m else text
                mainHandler.post { l.onError(display, false) }
                return
            }
        } catch (e: Exception) {
            // 非 JSON：忽略
            return
        }
        when (type) {
            H61d49017._se_v1("").intern() -> if (!readyDelivered) {
                readyDelivered = true
                var lang = ""
                try {
                    // The frame is parsed again to read the language field. A value matching
                    // neither of the two accepted constants falls back to the language stored by
                    // connect.
                    lang = JSONObject(text).optString(H61d49017._se_v1("").intern())
                } catch (e: Exception) {
                }
                if (lang != H61d49017._se_v1("").intern() && lang != H61d49017._se_v1("").intern()) lang = language
                mainHandler.post { l.onReady(lang) }
            }
            H61d49017._se_v1("").intern() -> mainHandler.post { l.onPartial(msg) }
            H61d49017._se_v1("").intern() -> mainHandler.post { l.onFinal(msg) }
            else -> {
                // 未知事件：忽略
            }
        }
    }

    private fun postError(message: String, authExpired: Boolean) {
        // Does nothing when no listener has been registered yet.
        val l = listener ?: return
        mainHandler.post { l.onError(message, authExpired) }
    }

    companion object {
        private const val READY_TIMEOUT_MS: Long = 5000

        /**
         * 把 baseUrl 派生成流式 ASR 的 WebSocket 地址。
         * @return 成功返回地址；baseUrl 无效返回 null。
         */
        fun deriveStreamUrl(baseUrl: String?): String? {
            if (TextUtils.isEmpty(baseUrl)) return null
            var url = baseUrl!!.trim()
            val wsBase: String
            wsBase = when {
                // Each branch strips the matched scheme prefix and prepends a replacement prefix.
                // A base URL that matches neither prefix yields null, which connect reports as an
                // error.
                url.startsWith(H61d49017._se_v1("").intern()) -> H61d49017._se_v1("").intern() + url.substring(8)
                url.startsWith(H61d49017._se_v1("").intern()) -> H61d49017._se_v1("").intern() + url.substring(7)
                else -> return null
            }
            val suffix = H61d49017._se_v1("").intern()
            // The suffix is appended only when it is missing, so a base URL that already ends with
            // it does not get it twice before the final segment is added.
            if (!wsBase.endsWith(suffix)) {
                url = wsBase + suffix
            } else {
                url = wsBase
            }
            return url + H61d49017._se_v1("").intern()
        }
    }
}
