package jetbrains.jetpass.dao.dnq.api

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.DAO
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.query.QueryAssistProvider
import jetbrains.jetpass.sequence.Sequence
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlin.reflect.KCallable

/**
 * Reads of one kind of item: the stored entities of [entityType], checked by [security] and
 * wrapped into API items by [wrapEntity]. Writes are added by [JetPassMutableDAO].
 */
abstract class JetPassReadOnlyDAO<I : IdItem, XD : XdEntity>(
    open val container: JetPassDAOContainer
) : DAO<I>, QueryAssistProvider {

    abstract val entityType: XdEntityType<XD>

    abstract val apiType: Class<I>

    abstract val security: Security<XD>

    abstract val queryExecutor: QueryExecutor<XD>

    /**
     * The ways a caller can name an item without its id, tried in order by [resolveOrNull] for an
     * item.
     */
    open val keyFields: List<KeyField<I>> = listOf(asKeyField(IdItem::getId))

    abstract fun wrapEntity(xd: XD): I

    /**
     * The entity with the id, null when there is none.
     */
    abstract fun resolveOrNull(id: String): XD?

    /**
     * The entity that the item names: by its id first, then by the first key field whose value the
     * item carries and some readable entity shares.
     */
    open fun resolveOrNull(item: I): XD? {
        item.id?.let { id -> return resolveOrNull(id) }
        for (keyField in keyFields) {
            val value = keyField.getter(item) ?: continue
            val found = security.filter(entityType.all()).asSequence().firstOrNull { xd ->
                keyField.getter(wrapEntity(xd)) == value
            }
            if (found != null) return found
        }
        return null
    }

    /**
     * The entity with the id; an unknown id (or a removed entity, unless [returnRemoved]) fails with
     * [ItemNotFoundException], and the checks asked for fail with a security violation.
     */
    fun resolve(
        id: String?,
        checkReadable: Boolean = false,
        checkUpdatable: Boolean = false,
        returnRemoved: Boolean = false
    ): XD {
        val xd = id?.let { resolveOrNull(it) }?.takeIf { returnRemoved || !it.isRemoved }
            ?: throw ItemNotFoundException(apiType.simpleName, id)
        return checked(xd, checkReadable, checkUpdatable)
    }

    /**
     * The entity that the item names, see [resolveOrNull]; fails like [resolve] by id.
     */
    fun resolve(item: I, checkReadable: Boolean = false, checkUpdatable: Boolean = false): XD {
        val xd = resolveOrNull(item)?.takeIf { !it.isRemoved }
            ?: throw ItemNotFoundException(apiType.simpleName, item.id)
        return checked(xd, checkReadable, checkUpdatable)
    }

    private fun checked(xd: XD, checkReadable: Boolean, checkUpdatable: Boolean): XD {
        if (checkReadable) xd.checkReadable(this)
        if (checkUpdatable) xd.checkUpdatable(this)
        return xd
    }

    /**
     * Null for a null or unknown id and for an item the caller may not read.
     */
    override fun get(id: String?): I? = daoTransaction(container, false) {
        id?.let { resolveOrNull(it) }?.takeIf { !it.isRemoved }.wrapIfCanReadOrNull(this)
    }

    /**
     * Parses the query against the fields of [queryExecutor] and hands it to [body] in a read
     * transaction.
     */
    override fun <T> evalWithQueryAssist(query: String, body: (FilterQuery) -> T): T = daoTransaction(container, false) {
        body(FilterQuery(query, queryExecutor.context))
    }

    override fun getNotNull(id: String?): I =
        get(id) ?: throw ItemNotFoundException(apiType.simpleName, id)

    /**
     * The items the caller may read.
     */
    override fun getAllItems(): Sequence<I> = daoTransaction(container, false) {
        entityType.all().toSequence(this)
    }

    /**
     * How a security failure names the entity: its API type and id. Subclasses add their own keys
     * (name, organization, role, ...).
     */
    open fun appendSecurityExceptionEntityPresentation(xd: XD, builder: StringBuilder) {
        builder.append(apiType.simpleName).append(' ')
        val id = wrapEntity(xd).id
        if (id != null) {
            builder.append("with id \"").append(id).append("\" ")
        }
    }

    protected fun asKeyField(getter: (I) -> Any?): KeyField<I> =
        KeyField((getter as? KCallable<*>)?.name?.removePrefix("get")?.replaceFirstChar { it.lowercaseChar() } ?: "id", getter)

    /**
     * A key reached through a referenced item, e.g. the name of the organization of an organization
     * role.
     */
    protected fun asNestedKeyField(name: String, outer: (I) -> Any?, inner: Function1<*, Any?>): KeyField<I> {
        @Suppress("UNCHECKED_CAST")
        val innerGetter = inner as (Any?) -> Any?
        return KeyField(name) { item -> outer(item)?.let(innerGetter) }
    }

    /**
     * One way to name an item: the value that [getter] reads from it.
     */
    class KeyField<I>(val name: String, val getter: (I) -> Any?)
}
