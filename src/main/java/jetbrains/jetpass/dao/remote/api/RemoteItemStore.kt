/*
 * Per-type store of remote items: lookup by ID, event intake, per-field value requests by field
 * name, and synchronization.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.remote.api.util.DataStore
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

interface RemoteItemStore<I : IdItem> {
    val dataStore: DataStore<I>
    operator fun get(id: String?): I?
    fun newEvent(event: Event)
    fun requestFieldValue(itemId: PackedID, fieldName: String)
    fun sync()
}
