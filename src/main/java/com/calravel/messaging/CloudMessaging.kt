/*
 * Requests the current FCM token asynchronously and saves it under "fcm_token" in the private
 * "cloud_messaging" preferences, logging any failure.
 */
package com.calravel.messaging

import android.content.Context
import android.util.Log
import com.calravel.pma.DebugOptions
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps this install's FCM token in the app's SharedPreferences. */
@Singleton
class CloudMessaging @Inject constructor(@param:ApplicationContext private val context: Context) {

    fun onFcmNewToken() {
        if (DebugOptions.disableRegistration) return
        // The method returns before the token arrives, and the listener runs later on the main
        // thread.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A new token overwrites the one saved before.
                context.getSharedPreferences("cloud_messaging", Context.MODE_PRIVATE).edit().putString("fcm_token", task.result).apply()
            } else {
                // Nothing is written here, so any previously saved token remains.
                Log.w(MessagingService.TAG, "FCM token request failed", task.exception)
            }
        }
    }
}
