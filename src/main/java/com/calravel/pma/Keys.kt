/*
 * Builds intent action and extra names by appending a dot and the name to fixed prefixes.
 */
package com.calravel.pma

object Keys {
  const val INTENT_ACTION = "com.publicmediaapps.woub.intent.action"
  const val INTENT_EXTRA = "com.publicmediaapps.woub.intent.extra"

  fun extra(name: String) = "$INTENT_EXTRA.$name"
  fun action(name: String) = "$INTENT_ACTION.$name"
}
