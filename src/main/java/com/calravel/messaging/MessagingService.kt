/*
 * Turns Firebase Cloud Messaging callbacks into local notifications and hands token refreshes to
 * the injected CloudMessaging. Each received message's data is copied into an intent for
 * InitialActivity and posted on one shared channel. The companion object creates that channel
 * again before every post. It also keeps an in-memory counter, so successive notifications get
 * distinct ids under the same tag.
 */
package com.calravel.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.commons.extension.android.app.PendingIntents
import com.calravel.pra.common.AppStrings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(FirebaseMessagingService::class)
class MessagingService : Hilt_MessagingService() {

    @Inject
    lateinit var cloudMessaging: CloudMessaging

    /**
     * The new token value is not forwarded. CloudMessaging is only told that a refresh happened.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        cloudMessaging.onFcmNewToken()
    }

    /**
     * Shows every received message as a notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotification(applicationContext, remoteMessage)
    }

    companion object {

        const val CHANNEL_ID_NOTIFICATION = "com.calravel.pma.CLOUD_MESSAGING"

        /**
         * Lives only in memory, so ids restart at 0 whenever the process restarts.
         */
        private var notificationId = 0

        internal val TAG = MessagingService::class.java.simpleName

        /**
         * Title and body come only from the notification payload. A message without one yields
         * null for both, but it is still posted.
         */
        internal fun createNotification(ctx: Context, remoteMessage: RemoteMessage) {
            createNotification(
                ctx,
                remoteMessage.toIntent(),
                remoteMessage.notification?.title,
                remoteMessage.notification?.body
            )
        }

        internal fun createNotification(ctx: Context, intent: Intent, title: String?, body: String?) {
            // Posting to a channel that doesn't exist fails on API 26 and above, so the channel is
            // ensured first. Re-creating an existing channel is harmless.
            createNotificationChannel(ctx)

            // Only the extras are copied, not the source intent's action or data. The tap always
            // opens InitialActivity, carrying the message fields as extras.
            val pushClickIntent = Intent(ctx, InitialActivity::class.java).putExtras(intent)

            val notification = NotificationCompat.Builder(ctx, CHANNEL_ID_NOTIFICATION)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntents.getActivity(ctx, pushClickIntent))
                .setAutoCancel(true)
                .build()

            // The post-increment gives the first notification id 0 and the next id 1. Earlier
            // notifications are therefore added to, not replaced.
            NotificationManagerCompat.from(ctx).notify("FCM Service", notificationId++, notification)
        }

        @JvmStatic
        fun createNotificationChannel(context: Context) {
            // Notification channels exist only from Android O. On older versions the builder
            // ignores the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID_NOTIFICATION,
                    AppStrings.format(context.getString(R.string.messaging_service_channel_name)),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                val manager = context.getSystemService(NotificationManager::class.java)!!
                manager.createNotificationChannel(channel)
            }
        }

        /**
         * Builds extras shaped like a pushed message: body, a JSON controls field choosing the
         * navigation target, title and a link. The notification shows "Open Alarm" and "Test
         * notification", not the title and body from these extras.
         */
        fun createTestNotification(context: Context) {
            val remoteMessage = Intent().apply {
                putExtras(Bundle().apply {
                    putString("body", "Body")
                    putString(
                        "controls",
                        "{\n   \"selectNavigation\":\"Alarm\"\n}"
                    )
                    putString("title", "TITLE")
                    putString("messageLink", "https://www.google.com/")
                })
            }
            createNotification(context, remoteMessage, "Open Alarm", "Test notification")
        }
    }
}
