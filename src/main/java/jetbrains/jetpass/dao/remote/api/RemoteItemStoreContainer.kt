/*
 * Finds remote item stores by class or by type name. findRemoteDataStore tries each interface the
 * class directly implements and returns the first store found, or null.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.api.IdItem

interface RemoteItemStoreContainer {
    fun <I : IdItem> getRemoteDataStore(type: Class<I>): RemoteItemStore<I>?
    fun <I : IdItem> getRemoteDataStore(type: String): RemoteItemStore<I>?

    @Suppress("UNCHECKED_CAST")
    fun <I : IdItem> findRemoteDataStore(type: Class<*>): RemoteItemStore<I>? = type.interfaces
            .asSequence()
            .mapNotNull { getRemoteDataStore(it as Class<I>) }.firstOrNull()
}
