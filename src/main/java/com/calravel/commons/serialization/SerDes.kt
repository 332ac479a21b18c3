/*
 * Reads XML text into objects of a requested class with Simple XML's Persister.
 */
package com.calravel.commons.serialization

import org.simpleframework.xml.core.Persister

/** One per thread; what a type does not declare is skipped. */
class SerDes private constructor(private val persister: Persister) {
  fun <T> deserialize(text: String, type: Class<T>): T = persister.read(type, text, false)

  companion object {
    // Each thread's instance is built on its first get().
    val XML: ThreadLocal<SerDes> = ThreadLocal.withInitial { SerDes(Persister()) }
  }
}
