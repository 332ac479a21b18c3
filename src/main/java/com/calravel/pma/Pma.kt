/*
 * Builds intents for activities in a fixed package and passes one Parcelable launch argument under
 * BUNDLE_KEY_LAUNCH_ARGS, through intent extras for activities and through arguments for
 * fragments.
 */
@file:JvmName("PmaKt")

package com.calravel.pma

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.commons.extension.android.os.toIntent
import kotlin.reflect.KClass

const val BUNDLE_KEY_LAUNCH_ARGS = "com.publicmediaapps.woub.LAUNCH_ARGS"

/**
 * Unlike pmaIntent, this copies every key of the receiver as extras, so launch args exist only if
 * the bundle already holds that key.
 */
@JvmSynthetic
internal fun Bundle.toPmaIntent(componentClass: KClass<out Activity>) =
  toIntent("com.publicmediaapps.woub", componentClass.java.name)

/**
 * The package name is fixed, so the component resolves there whoever calls this.
 */
@JvmSynthetic
internal fun pmaIntent(componentClass: KClass<out Activity>, launchArgs: Parcelable? = null) =
  Intent().setClassName("com.publicmediaapps.woub", componentClass.java.name).apply {
    // With no args no extra is set, and getLaunchArgs returns null.
    if (launchArgs != null) {
      putExtra(BUNDLE_KEY_LAUNCH_ARGS, launchArgs)
    }
  }

/**
 * Returns null when there are no extras or no value under the key.
 */
@JvmSynthetic
inline fun <reified T : Parcelable> Activity.getLaunchArgs(): T? {
  return intent.extras?.getParcelableCompat<T>(BUNDLE_KEY_LAUNCH_ARGS)
}

@JvmSynthetic
inline fun <reified T : Parcelable> Activity.requireLaunchArgs(): T {
  // Throws IllegalStateException when the extra is absent or is not of type T.
  return checkNotNull(intent.extras?.getParcelableCompat<T>(BUNDLE_KEY_LAUNCH_ARGS)) {
    "Activity doesn't have any launching arguments"
  }
}

/**
 * TIRAMISU is API 33, which adds the class-checked getParcelable; older releases use the untyped
 * call.
 */
@JvmSynthetic
inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getParcelable(key, T::class.java)
  } else {
    getParcelable(key)
  }

/**
 * The getter returns a plain Parcelable, so callers cast it; it is null when no arguments were
 * set.
 */
var Fragment.launchArgs: Parcelable?
  get() = arguments?.getParcelableCompat<Parcelable>(BUNDLE_KEY_LAUNCH_ARGS)
  set(data) {
    // Replaces the whole arguments bundle, so any other keys are dropped.
    arguments = bundleOfLaunchArgs(data)
  }

/**
 * A null data still stores the key, with a null value.
 */
fun bundleOfLaunchArgs(data: Parcelable?) = bundleOf(BUNDLE_KEY_LAUNCH_ARGS to data)
