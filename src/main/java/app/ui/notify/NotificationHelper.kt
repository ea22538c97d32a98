/*
 * Posts three kinds of notification: general alerts, friend requests and chat messages. Each is
 * built through NotificationUtils from a channel spec, a title and text, and an Intent for the
 * screen to open. The app's small icon is then added, and the notification is posted under the
 * caller's id. The channel specs are created when the object is first touched, and they read
 * strings and the package name from AppManager's context, so that context must exist before first
 * use. Two helpers turn a string key into a non-negative id and differ only in their fallback
 * value.
 */
package app.ui.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import apkmanager.stringen.v1.StringDecoder
import app.core.AppManager
import app.image.NotificationUtils
import app.image.NotificationUtils.NotificationSpec
import app.res.DrawableRes
import app.res.RawRes
import app.res.StringRes
import com.chat.uikit.TabActivity
import com.chat.uikit.chat.ChatActivity
import com.chat.uikit.contacts.NewFriendsActivity

object NotificationHelper {
    /**
     * High-importance spec whose sound URI is built from the app's package name and a raw resource
     * id. It is used for friend requests and chat messages.
     */
    private val defaultChannel =
        NotificationSpec(
            channelId = StringDecoder._se_v1("").intern(),
            name = AppManager.getInstance().context.getString(StringRes.notificationChannelName),
            importance = NotificationManager.IMPORTANCE_HIGH,
            priority = NotificationCompat.PRIORITY_DEFAULT,
            sound = Uri.parse(StringDecoder._se_v1("").intern() + AppManager.getInstance().context.packageName + StringDecoder._se_v1("").intern() + RawRes.notificationSound)
        )
    /**
     * Same as the default spec but with the pattern {0, 250}: start at once and vibrate for 250
     * ms.
     */
    private val vibrateChannel =
        NotificationSpec(
            channelId = StringDecoder._se_v1("").intern(),
            name = AppManager.getInstance().context.getString(StringRes.notificationChannelName),
            importance = NotificationManager.IMPORTANCE_HIGH,
            priority = NotificationCompat.PRIORITY_DEFAULT,
            vibrationPattern = longArrayOf(0, 250),
            sound = Uri.parse(StringDecoder._se_v1("").intern() + AppManager.getInstance().context.packageName + StringDecoder._se_v1("").intern() + RawRes.notificationSound)
        )
    /**
     * Low-importance spec with no sound, vibration or priority set.
     */
    private val silentChannel =
        NotificationSpec(
            channelId = StringDecoder._se_v1("").intern(),
            name = AppManager.getInstance().context.getString(StringRes.notificationChannelName),
            importance = NotificationManager.IMPORTANCE_LOW
        )
    /**
     * High-priority spec with an empty vibration pattern and a separate alert sound, used by
     * showMainNotification.
     */
    private val alertChannel =
        NotificationSpec(
            channelId = StringDecoder._se_v1("").intern(),
            name = AppManager.getInstance().context.getString(StringRes.alertChannelName),
            importance = NotificationManager.IMPORTANCE_HIGH,
            priority = NotificationCompat.PRIORITY_HIGH,
            vibrationPattern = longArrayOf(),
            sound = Uri.parse(StringDecoder._se_v1("").intern() + AppManager.getInstance().context.packageName + StringDecoder._se_v1("").intern() + RawRes.alertSound)
        )

    // Positive id derived from the key; 999001 when there is no key or the hash is zero
    fun notificationIdFor(value: String?): Int {
        if (value.isNullOrEmpty()) return 999001
        // Masking with 0x7fffffff clears the sign bit, so a hash of -5 (0xFFFFFFFB) becomes
        // 0x7FFFFFFB = 2147483643. The fixed prefix keeps the id the same for the same key on
        // every call.
        val id = ((StringDecoder._se_v1("").intern() + value).hashCode() and 0x7fffffff)
        return if (id == 0) 999001 else id
    }

    // Positive id derived from the key; 1 when there is no key or the hash is zero
    fun notificationIdOrDefault(value: String?): Int {
        if (value.isNullOrEmpty()) return 1
        // The hashing is the same as in notificationIdFor, so both give the same id for a key
        // whose hash is non-zero; only the fallback differs.
        val id = ((StringDecoder._se_v1("").intern() + value).hashCode() and 0x7fffffff)
        return if (id == 0) 1 else id
    }

    fun showMainNotification(context: Context, id: Int, title: String?, message: String?) {
        // Opens the tab screen with no extras or flags.
        val intent = Intent(context, TabActivity::class.java)
        val builder = NotificationUtils.build(
            context,
            spec = alertChannel,
            title = title,
            text = message,
            intent = intent
        )
        NotificationUtils.notify2(context, id, buildNotification(builder))
    }

    fun showFriendRequest(context: Context, id: Int, title: String?, message: String?) {
        val intent = Intent(context, NewFriendsActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance and hands it the intent through onNewIntent.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val builder = NotificationUtils.build(
            context,
            spec = defaultChannel,
            title = title,
            text = message,
            intent = intent
        )
        // BigTextStyle lets the full message expand beyond one collapsed line.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        NotificationUtils.notify2(context, id, buildNotification(builder))
    }

    fun showMessageNotification(context: Context, id: Int, title: String?, message: String?, channelId: String?, channelType: Byte) {
        // With a channel id, the tap opens that chat directly; without one, it falls back to the
        // tab screen with no extras.
        val entryIntent = if (!channelId.isNullOrEmpty()) {
            Intent(context, ChatActivity::class.java).apply {
                putExtra(StringDecoder._se_v1("").intern(), channelId)
                // channelType is stored as a Byte extra, so the receiving screen must read it with
                // getByteExtra.
                putExtra(StringDecoder._se_v1("").intern(), channelType)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        } else {
            Intent(context, TabActivity::class.java)
        }
        val builder = NotificationUtils.build(
            context,
            spec = defaultChannel,
            title = title,
            text = message,
            intent = entryIntent
        )
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        NotificationUtils.notify2(context, id, buildNotification(builder))
    }

    private fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder.apply {
            // Every path sets the small icon here, because Android will not post a notification
            // that has no small icon.
            setSmallIcon(DrawableRes.notificationIcon)
        }.build()
    }
}
