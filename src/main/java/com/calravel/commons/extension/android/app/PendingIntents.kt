/*
 * Creates immutable activity PendingIntents, each with a new request code.
 */
package com.calravel.commons.extension.android.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object PendingIntents {
  /**
   * Starts at 0 in each process; the post-increment hands out 0, 1, 2, and so on.
   */
  private var requestCode = 0

  /** Each call has its own request code, so no call replaces another's extras. */
  fun getActivity(context: Context, intent: Intent): PendingIntent =
    PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_IMMUTABLE)
}
