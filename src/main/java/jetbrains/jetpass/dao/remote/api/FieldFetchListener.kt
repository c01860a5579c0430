/*
 * Callback told when a remote DAO is asked to fetch one field of an item.
 */
package jetbrains.jetpass.dao.remote.api

interface FieldFetchListener {
    fun fetchRequested(dao: RemoteDAO<*, *, *>, id: String, fieldName: String)
}
