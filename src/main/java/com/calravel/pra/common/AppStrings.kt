/*
 * Formats text with the app name; before App.onCreate has run, the !! throws.
 */
package com.calravel.pra.common

import com.calravel.App
import com.calravel.R

object AppStrings {
  /** Fills the app's name into the text's %1$s. */
  fun format(text: String) = text.format(App.ctx()!!.getString(R.string.app_name))
}
