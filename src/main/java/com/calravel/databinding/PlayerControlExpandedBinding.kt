/*
 * Wraps the inflated player_control_expanded view and its circular progress ring, which is looked
 * up once at inflation.
 */
package com.calravel.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calravel.R
import com.mikhaellopez.circularprogressbar.CircularProgressBar

/** Written as view binding would generate it. */
class PlayerControlExpandedBinding(val root: View, val holoCircularBufferProgress: CircularProgressBar) {
  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
      inflater.inflate(R.layout.player_control_expanded, parent, attachToParent).let {
        // The !! throws NullPointerException during inflate if the layout lacks that id.
        PlayerControlExpandedBinding(it, it.findViewById(R.id.holoCircularBufferProgress)!!)
      }
  }
}
