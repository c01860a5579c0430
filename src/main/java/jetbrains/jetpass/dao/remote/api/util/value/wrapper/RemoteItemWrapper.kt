/*
 * Converts items to their packed id, and back by looking that id up in the store given at
 * construction.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.remote.api.RemoteItemStore
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

internal class RemoteItemWrapper<I : IdItem>(private val store: RemoteItemStore<out I>?) : RemoteValueWrapper<I> {
    override fun decode(value: Any?): I? {
        // Values other than PackedID decode to null, and so does any value when the store is null.
        return when (value) {
            is PackedID -> {
                store?.get(value.toString())
            }
            else -> null
        }
    }

    override fun encode(value: I?): Any? {
        if (value == null) {
            return null
        }
        // Encoding needs no store, so it works even when the store is null.
        return PackedID(value.id)
    }
}
