/*
 * Builds an explicit intent for a named component that carries this bundle's extras.
 */
package com.calravel.commons.extension.android.os

import android.content.Intent
import android.os.Bundle

fun Bundle.toIntent(packageName: String, className: String): Intent =
  Intent().setClassName(packageName, className).putExtras(this)
