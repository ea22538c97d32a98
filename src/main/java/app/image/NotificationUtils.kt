/*
 * Builds and posts notifications described by a NotificationSpec. On Android 8.0 and later, build
 * first makes sure the spec's channel exists. It then fills a NotificationCompat.Builder with
 * priority, sound and vibration from the spec and attaches an optional tap intent. The caller
 * builds the Notification and posts it with notify2 under an id, and cancel2 removes it by the
 * same id. Every member lives on the companion object, so no instance is needed.
 */
package app.image

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import apkmanager.stringen.v1.StringDecoder

abstract class NotificationUtils
internal constructor() {

    // importance is a NotificationManager importance value that both the channel and toPriority
    // read. priority is handed to setVisibility, and a null sound means the system's default
    // notification sound.
    data class NotificationSpec(
        val channelId: String,
        val name: CharSequence,
        val importance: Int,
        val description: String? = null,
        val priority: Int = -1,
        val vibrationPattern: LongArray? = null,
        val sound: Uri? = null
    )

    companion object {

        private fun createChannel(context: Context, spec: NotificationSpec) {
            val nm =
                context.getSystemService(StringDecoder._se_v1("").intern()) as NotificationManager

            /**
             * 已经创建过了。
             */
            if (nm.getNotificationChannel(spec.channelId) != null) return

            // Because of the early return above, a later spec with the same channelId leaves the
            // existing channel unchanged.
            val channel = NotificationChannel(spec.channelId, spec.name, spec.importance)
            channel.description = spec.description
            channel.vibrationPattern = spec.vibrationPattern
            // The sound falls back to the system default notification URI, and the channel's own
            // current audio attributes are reused with it.
            channel.setSound(
                spec.sound ?: Settings.System.DEFAULT_NOTIFICATION_URI, channel.audioAttributes
            )

            nm.createNotificationChannel(channel)
        }

        private fun toPriority(spec: NotificationSpec): Int {
            // Maps the channel importance to a priority for versions before 8.0: 1 gives MIN, 2
            // gives LOW, 4 gives HIGH, and 3 or any other value gives DEFAULT.
            return when (spec.importance) {

                1 -> {
                    /**
                     * 给个很低的优先级。
                     */
                    NotificationCompat.PRIORITY_MIN
                }

                2 -> {
                    NotificationCompat.PRIORITY_LOW
                }

                4 -> {
                    NotificationCompat.PRIORITY_HIGH
                }

                else -> {
                    NotificationCompat.PRIORITY_DEFAULT
                }
            }
        }

        /**
         * Removes the notification that notify2 posted under the same id.
         */
        fun cancel2(context: Context, id: Int) {
            val notificationManager =
                context.getSystemService(StringDecoder._se_v1("").intern()) as NotificationManager
            notificationManager.cancel(id)
        }

        fun build(
            context: Context,
            spec: NotificationSpec,
            title: CharSequence?,
            text: CharSequence?,
            intent: Intent?,
        ): NotificationCompat.Builder {
            // Channels exist only from API 26, so older versions rely on the priority that is set
            // below.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createChannel(context, spec)
            }

            // setOnlyAlertOnce(true) limits sound and vibration to the first post, so posting
            // again under the same id updates the notification silently.
            val builder =
                NotificationCompat.Builder(
                    context,
                    spec.channelId
                ).setPriority(
                    toPriority(
                        spec
                    )
                ).setVisibility(
                    spec.priority
                ).setVibrate(
                    spec.vibrationPattern
                ).setSound(
                    spec.sound ?: Settings.System.DEFAULT_NOTIFICATION_URI
                ).setOnlyAlertOnce(
                    true
                )

            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(text)) {
                builder.setContentText(text)
            }

            if (intent != null) {
                val v = intent.getStringExtra(StringDecoder._se_v1("").intern())
                // The request code is the hash of the first extra if present, otherwise of the
                // second, otherwise 0. Intents that differ only in their extras get one shared
                // PendingIntent when their codes are equal, and FLAG_UPDATE_CURRENT then replaces
                // its extras with the newest intent's.
                val hashWith: Int = if (v != null) {
                    v.hashCode()
                } else {
                    val v2 =
                        intent.getStringExtra(StringDecoder._se_v1("").intern())
                    if (v2 != null) {
                        v2.hashCode()
                    } else {
                        0
                    }
                }
                // FLAG_IMMUTABLE is required for apps that target Android 12 or later.
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        hashWith,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                // Auto-cancel removes the notification once the user taps it.
                builder.setContentIntent(pendingIntent).setAutoCancel(true)

                // At importance 4 the tap intent also serves as a full-screen intent; false means
                // it is not flagged as high priority.
                if (4 == spec.importance) {
                    builder.setFullScreenIntent(pendingIntent, false)
                }
            }
            // Returned unbuilt so the caller can add more settings before calling build.
            return builder
        }

        /**
         * Posts the notification under this id, replacing any notification already shown with that
         * id.
         */
        fun notify2(context: Context, id: Int, notification: Notification) {
            val notificationManager =
                context.getSystemService(StringDecoder._se_v1("").intern()) as NotificationManager
            notificationManager.notify(id, notification)
        }
    }


}
