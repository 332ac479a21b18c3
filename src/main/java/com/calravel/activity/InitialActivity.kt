/*
 * Hosts the player control fragment in the activity's content view.
 */
package com.calravel.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calravel.pma.feature.player.view.PlayerControlFragment

class InitialActivity : FragmentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On recreation the fragment is already restored, so adding it again would duplicate it.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(android.R.id.content, PlayerControlFragment()).commit()
    }
  }
}
