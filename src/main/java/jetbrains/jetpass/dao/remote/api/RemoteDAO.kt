package jetbrains.jetpass.dao.remote.api

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.resource.ErrorHelper
import jetbrains.jetpass.dao.api.DAO
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import jetbrains.jetpass.sequence.Sequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

import mu.KLogging

/**
 * Read access to the items of one type of a remote service. Items are proxies built by the item
 * accessor and kept in a local store; a sync reads every item again, events of the remote service
 * refresh single items, and fields outside the default partial are fetched when first read.
 * @param <I> interface described item
 * @param <J> item Bean (must be defined together with its queried fields)
 * @param <F> enum with queried fields presentation, used to collect required fields
 */
abstract class RemoteDAO<I : IdItem, J : I, F : BaseField>(val defaultPartial: FieldPartial<F>) : DAO<I>, RemoteItemStore<I> {

    override val dataStore = RemoteDataStore<I>()

    private var myRemoteAPI: RemoteAPI? = null

    private var myItemAccessor: RemoteItemAccessor<I, J>? = null

    /**
     * The API this DAO belongs to; set once when the API registers its stores.
     */
    @get:JvmName("remoteAPI")
    val remoteAPI: RemoteAPI
        get() = getRemoteAPI()

    fun getRemoteAPI(): RemoteAPI = myRemoteAPI ?: throw IllegalStateException("${javaClass.simpleName} is not registered in a remote API")

    fun setRemoteAPI(remoteAPI: RemoteAPI) {
        myRemoteAPI = remoteAPI
    }

    /**
     * Builds the proxies of the items of this DAO's type.
     */
    @get:JvmName("itemAccessor")
    val itemAccessor: RemoteItemAccessor<I, J>
        get() = myItemAccessor ?: throw IllegalStateException("${javaClass.simpleName} has no item accessor yet")

    fun setItemAccessor(itemAccessor: RemoteItemAccessor<I, J>) {
        myItemAccessor = itemAccessor
    }

    /**
     * The accessor for the item the bean describes; DAOs over several item types pick it by the
     * bean class. Null when the bean's type has no accessor, the item is then skipped.
     */
    open fun getItemAccessor(dto: J): RemoteItemAccessor<I, J>? = myItemAccessor

    protected abstract fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<F>): Page<J>

    protected abstract fun fetchItem(id: String, partial: FieldPartial<F>): J?

    abstract fun createPartial(fieldName: String): FieldPartial<F>

    abstract fun toJSON(item: I): J

    abstract fun newJSON(id: String): J

    /**
     * The filter of a full listing; DAOs override it to widen or narrow what the server returns.
     */
    open fun filter(): BaseFilter<*> = Filter()

    /**
     * One page of the listing, skip items from the start, at most top items.
     */
    open fun fetchPageSafe(filter: BaseFilter<*>, partial: FieldPartial<F>, skip: Int, top: Int): Page<J> {
        filter.skip(skip)
        filter.top(top)
        return fetchPage(filter, partial)
    }

    /**
     * Walks all pages of the listing, fetching each page when the previous one is used up.
     */
    fun createIterator(filter: BaseFilter<*>, partial: FieldPartial<F>): Iterator<J> {
        return PageIterator { skip, top ->
            readRemote(null) { fetchPageSafe(filter, partial, skip, top) }
        }
    }

    /**
     * Stores the fetched bean as this DAO's item and returns the item.
     */
    fun put(json: J): I? = putRemoteItem(dataStore, json, defaultPartial)

    /**
     * Builds a new proxy for the bean, fills the fields of the partial from it and puts it in the
     * store, replacing an older proxy of the same id. Returns null when the bean has no id or no
     * accessor knows its type.
     */
    fun putRemoteItem(store: RemoteDataStore<I>, json: J, partial: FieldPartial<F>): I? {
        val id = json.id ?: return null
        val accessor = getItemAccessor(json) ?: return null
        val packedID = PackedID(id)
        val item = accessor.newRemoteItemData(packedID)
        fillFields(accessor, item, json, partial.fieldNameSet)
        store.set(packedID, item)
        return item
    }

    private fun fillFields(accessor: RemoteItemAccessor<I, J>, item: I, json: J, fieldNames: Iterable<String>) {
        for (fieldName in fieldNames) {
            // Fields of the partial that no getter of the item type reads are not kept.
            if (accessor.getFieldIndex(fieldName) != null) {
                accessor.setFieldValue(item, fieldName, json)
            }
        }
    }

    /**
     * Called for every bean a sync reads, before it is stored.
     */
    open fun onNewItem(dto: J) {
    }

    override fun get(id: String?): I? {
        if (id == null) {
            return null
        }
        dataStore[PackedID(id)]?.let { return it }
        val json = try {
            fetchItem(id, defaultPartial)
        } catch (ex: WebApplicationException) {
            if (ex.response?.status == NOT_FOUND) {
                return null
            }
            throw wrapClientException(ex, id)
        }
        return json?.let { put(it) }
    }

    override fun getNotNull(id: String?): I {
        return get(id) ?: throw ItemNotFoundException(itemTypeName(), id)
    }

    /**
     * The stored item with the id of the given one; fails when the remote service has no such item.
     */
    open fun resolve(item: I): I = getNotNull(item.id)

    @Suppress("UNCHECKED_CAST")
    override fun getAllItems(): Sequence<I> = RemoteSequence(this as RemoteDAO<I, J, BaseField>)

    override fun sync() {
        doSync(System.currentTimeMillis())
    }

    /**
     * Reads every item of the listing into a new store and makes it the current one, so items
     * removed remotely disappear.
     */
    open fun doSync(syncStartTime: Long) {
        val newStore = RemoteDataStore<I>()
        val iterator = createIterator(filter(), defaultPartial)
        while (iterator.hasNext()) {
            val dto = iterator.next()
            onNewItem(dto)
            putRemoteItem(newStore, dto, defaultPartial)
        }
        dataStore.merge(newStore)
        logger.debug { "${javaClass.simpleName}: synchronized in ${System.currentTimeMillis() - syncStartTime} ms" }
    }

    /**
     * Applies an event of the remote service to the item it targets: a removed item leaves the
     * store, a created or updated one is read again.
     */
    override fun newEvent(event: Event) {
        val targetId = event.targetId ?: return
        val packedID = PackedID(targetId)
        when (Event.Type.fromString(event.type)) {
            Event.Type.REMOVE -> dataStore.remove(packedID)
            Event.Type.CREATE, Event.Type.UPDATE -> {
                val json = try {
                    fetchItem(targetId, defaultPartial)
                } catch (ex: WebApplicationException) {
                    if (ex.response?.status == NOT_FOUND) null else throw wrapClientException(ex, targetId)
                }
                if (json == null) {
                    dataStore.remove(packedID)
                } else {
                    putRemoteItem(dataStore, json, defaultPartial)
                }
            }
            else -> logger.warn { "Unknown event type ${event.type} for ${event.targetType} $targetId" }
        }
    }

    /**
     * Reads one field that the stored item does not hold yet from the remote service.
     */
    override fun requestFieldValue(itemId: PackedID, fieldName: String) {
        myRemoteAPI?.fireFieldFetchRequested(this, itemId, fieldName)
        val id = itemId.toString()
        val item = dataStore[itemId] ?: throw ItemNotFoundException(itemTypeName(), id)
        val json = readRemote(id) { fetchItem(id, createPartial(fieldName)) } ?: throw ItemNotFoundException(itemTypeName(), id)
        val accessor = getItemAccessor(json) ?: throw IllegalStateException("No accessor for ${json.javaClass.name}")
        accessor.setFieldValue(item, fieldName, json)
    }

    /**
     * Turns an error answer of the remote service into the DAO exception for it: a missing item,
     * a security violation or a general data access failure.
     */
    fun wrapClientException(ex: WebApplicationException, id: String?): DataAccessException {
        val error = ErrorHelper.readError(ex)
        return when {
            error.statusCode == NOT_FOUND && id != null -> ItemNotFoundException(itemTypeName(), id)
            error.statusCode == FORBIDDEN -> SecurityViolationException(error.error, error.description, ex)
            else -> DataAccessException(error.error, error.description, ex)
        }
    }

    /**
     * The same conversion, written on the failed call's exception.
     */
    @JvmName("wrapClientExceptionWithId")
    fun WebApplicationException.wrapClientException(id: String?): DataAccessException = wrapClientException(this, id)

    private inline fun <T> readRemote(id: String?, body: () -> T): T {
        try {
            return body()
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, id)
        }
    }

    private fun itemTypeName(): String = myItemAccessor?.itemType?.simpleName ?: javaClass.simpleName

    /**
     * A page without items, for listings the remote service refuses.
     */
    class EmptyPage<J> : Page<J> {
        override fun getPrev(): String? = null
        override fun getNext(): String? = null
        override fun getSkip(): Int = 0
        override fun getTop(): Int? = 0
        override fun getTotal(): Int? = 0
        override fun isQueriedSingleton(): Boolean? = false
        override fun getItems(): Iterable<J> = emptyList()
    }

    companion object : KLogging() {
        private const val NOT_FOUND = 404
        private const val FORBIDDEN = 403
    }
}
