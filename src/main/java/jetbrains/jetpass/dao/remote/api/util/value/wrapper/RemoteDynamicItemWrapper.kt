/*
 * Encodes an item as a reference naming the store that holds it plus a packed id, and decodes by
 * looking that id up in the same store. The store is found per item class through the container.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.remote.api.RemoteItemStore
import jetbrains.jetpass.dao.remote.api.RemoteItemStoreContainer
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

internal class RemoteDynamicItemWrapper<I : IdItem>(
        private val storeContainer: RemoteItemStoreContainer) : RemoteValueWrapper<I> {

    override fun decode(value: Any?): I? {
        // Decoding reads from the store recorded at encode time and does not look it up in the
        // container again.
        return (value as Ref<I>?)?.let {
            it.store.get(it.id.toString())
        }
    }

    override fun encode(value: I?): Any? {
        if (value == null) {
            return null
        }
        // If the container has no store for the item's class, the item encodes to null.
        return findStore(value.javaClass)?.let {
            Ref(it, PackedID(value.id))
        }
    }

    private fun findStore(clazz: Class<*>): RemoteItemStore<I>? {
        return storeContainer.findRemoteDataStore(clazz)
    }

    private data class Ref<I : IdItem>(
            val store: RemoteItemStore<out I>,
            val id: PackedID
    )
}
