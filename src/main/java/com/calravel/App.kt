/*
 * Stores the application context for code that has none, then initializes Firebase.
 */
package com.calravel

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

  override fun onCreate() {
    super.onCreate()
    // Set first, so App.ctx() returns null until onCreate has run.
    context = applicationContext
    FirebaseApp.initializeApp(this)
  }

  companion object {
    private var context: Context? = null

    fun ctx() = context
  }
}
