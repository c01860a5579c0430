/*
 * Read-only lookup of items by PackedID, exposing a version number.
 */
package jetbrains.jetpass.dao.remote.api.util

import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

interface DataStore<T> {
  val version: Long
  operator fun get(id: PackedID): T?
}
