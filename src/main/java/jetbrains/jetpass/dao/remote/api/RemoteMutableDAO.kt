package jetbrains.jetpass.dao.remote.api

import java.util.ArrayList

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.MutableDAO

/**
 * Remote DAO implementation that supports creating, updating and deleting items.
 * @param <I> interface described item
 * @param <J> item Bean (must be defined together with its queried fields)
 * @param <F> enum with queried fields presentation, used to collect required fields
 */

abstract class RemoteMutableDAO<I : IdItem, J : I, F : BaseField>(minimalPartial: FieldPartial<F>) :
        RemoteDAO<I, J, F>(minimalPartial), MutableDAO<I>, ObservableDAO<I> {

    /**
     * {@inheritDoc}
     */
    @Throws(DataAccessException::class)
    override fun create(item: I): I {
        // Only the id is requested back. The full item is reloaded from local stores after the
        // sync.
        val result = try {
            doCreate(toJSON(item), createPartial("id"))
        } catch(ex: WebApplicationException) {
            // Server errors are turned into DataAccessException, in the context of the item id.
            throw wrapClientException(ex, item.id)
        }
        // Syncs first so that getNotNull can see the new item. Without the sync the lookup could
        // fail.
        remoteAPI.syncNow()
        return getNotNull(result.id)
    }

    /**
     * {@inheritDoc}
     */
    @Throws(DataAccessException::class)
    override fun update(id: String, item: I) {
        try {
            doUpdate(id, toJSON(item))
        } catch(ex: WebApplicationException) {
            throw wrapClientException(ex, id)
        }
        remoteAPI.syncNow()
    }

    /**
     * {@inheritDoc}
     */
    override fun delete(id: String) = delete(id = id, successor = null)

    /**
     * {@inheritDoc}
     */
    @Throws(DataAccessException::class)
    override fun delete(id: String, successor: String?) {
        // Fails early for a missing item, before any delete request is sent.
        getNotNull(id)
        try {
            // successor may be null, which is what the one-argument delete passes.
            doDelete(id, successor)
        } catch(ex: WebApplicationException) {
            throw wrapClientException(ex, id)
        }
        // Syncs so that later reads no longer return the deleted item.
        remoteAPI.syncNow()
    }

    /**
     * Create item and returned updated.
     * @param json for created item
     * @return updated from server item
     */
    protected abstract fun doCreate(json: J, partial: FieldPartial<F>): J

    /**
     * Update item.
     * @param id item id
     * @param change item changed properties
     */
    protected abstract fun doUpdate(id: String, change: J)

    /**
     * Delete item.
     * @param id item id
     */
    protected abstract fun doDelete(id: String, successor: String?)

    // ------------------     Listeners support      -----------------------------  //

    private val eventListeners = ArrayList<Listener<I>>(0)

    /**
     * Returns the live list rather than a copy.
     */
    override val listeners: List<Listener<I>> get() = eventListeners

    override fun addListener(listener: Listener<I>) {
        eventListeners += listener
    }

    override fun removeListener(listener: Listener<I>) {
        eventListeners -= listener
    }
}
