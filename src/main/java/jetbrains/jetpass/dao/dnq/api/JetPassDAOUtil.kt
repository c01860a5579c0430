package jetbrains.jetpass.dao.dnq.api

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.api.sequence.EntitySequence
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlin.reflect.KMutableProperty1

/**
 * [daoTransaction] for callers that hold the container rather than being it; the session comes as
 * the argument of [eval].
 */
fun <T> daoTransaction(
    container: JetPassDAOContainer,
    createNewTransaction: Boolean = true,
    eval: (TransientStoreSession) -> T
): T = container.daoTransaction(createNewTransaction) { eval(this) }

/**
 * The entities of the query that the DAO's security lets the caller read, as API items.
 */
fun <I : IdItem, XD : XdEntity> XdQuery<out XD>.toSequence(dao: JetPassReadOnlyDAO<I, XD>): Sequence<I> =
    toSequence(dao.queryExecutor, dao.security) { dao.wrapEntity(it) }

/**
 * The readable entities of the query, each wrapped by [wrap]; further queries and sorts of the
 * sequence go through [queryExecutor].
 */
fun <XD : XdEntity, R> XdQuery<out XD>.toSequence(
    queryExecutor: QueryExecutor<XD>,
    security: Security<XD>,
    wrap: (XD) -> R
): Sequence<R> = EntitySequence(security.filter(this), queryExecutor, wrap)

/**
 * Every entity of the query, each wrapped by [wrap], with no security filter.
 */
fun <XD : XdEntity, R> XdQuery<out XD>.toSequence(wrap: (XD) -> R): Sequence<R> =
    ListSequence(asSequence().map(wrap).toList())

/**
 * The entity itself when the caller may read it, else null.
 */
fun <XD : XdEntity, T : XD> T?.canReadOrNull(dao: JetPassReadOnlyDAO<*, XD>): T? =
    this?.takeIf { dao.security.canRead(it) }

/**
 * The API item of the entity when the caller may read it, else null.
 */
fun <I : IdItem, XD : XdEntity> XD?.wrapIfCanReadOrNull(dao: JetPassReadOnlyDAO<I, XD>): I? =
    canReadOrNull(dao)?.let { dao.wrapEntity(it) }

fun <I : IdItem, XD : XdEntity> XD.wrap(dao: JetPassReadOnlyDAO<I, XD>): I = dao.wrapEntity(this)

fun <XD : XdEntity, T : XD> T.checkReadable(dao: JetPassReadOnlyDAO<*, XD>): T {
    if (!dao.security.canRead(this)) throwSecurityException("READ", this, dao)
    return this
}

@JvmName("checkReadableOf")
fun <XD : XdEntity, T : XD> checkReadable(xd: T, dao: JetPassReadOnlyDAO<*, XD>): T = xd.checkReadable(dao)

fun <XD : XdEntity, T : XD> T.checkUpdatable(dao: JetPassReadOnlyDAO<*, XD>): T {
    if (!dao.security.canUpdate(this)) throwSecurityException("UPDATE", this, dao)
    return this
}

fun <XD : XdEntity, T : XD> T.checkDeletable(dao: JetPassReadOnlyDAO<*, XD>): T {
    if (!dao.security.canDelete(this)) throwSecurityException("DELETE", this, dao)
    return this
}

/**
 * Fails unless the caller may update items of the DAO in general (no entity in view).
 */
fun JetPassReadOnlyDAO<*, *>.assertUpdatable() {
    if (!security.canUpdate(null)) {
        throw SecurityViolationException.restrictedOperation("UPDATE", apiType.simpleName, emptyMap())
    }
}

/**
 * The stored entity that the API item names, null when there is none.
 */
fun <I : IdItem, XD : XdEntity> I.resolveOrNull(dao: JetPassReadOnlyDAO<I, XD>): XD? = dao.resolveOrNull(this)

/**
 * Brings the items into the link: an item that names a stored entity updates it, any other is
 * created; both end up in the link. Entities of the link that no item names stay; a null list
 * changes nothing.
 */
fun <I : IdItem, XD : XdEntity> XdMutableQuery<XD>.merge(updater: JetPassUpdatable<I, XD>, items: Iterable<I?>?) {
    items?.filterNotNull()?.forEach { item ->
        val xd = updater.resolveOrNull(item) ?: updater.createEntity(item)
        updater.updateEntity(xd, item)
        if (!contains(xd)) add(xd)
    }
}

/**
 * Writes the value unless it is null (null means "leave it"); [setter] decides how a present
 * value is written.
 */
fun <XD : XdEntity, V> XD.setIfNotNull(
    property: KMutableProperty1<in XD, V>,
    value: V?,
    setter: (XD, KMutableProperty1<in XD, V>, V) -> Unit = { entity, p, v -> p.set(entity, v) }
) {
    if (value != null) setter(this, property, value)
}

/**
 * Names the denied operation and the item it was asked for by the item's keys.
 */
fun <I : IdItem> throwSecurityException(operation: String, item: I?, dao: JetPassReadOnlyDAO<I, *>): Nothing {
    val keys = LinkedHashMap<String, String>()
    if (item != null) {
        dao.keyFields.forEach { keyField -> keyField.getter(item)?.let { keys[keyField.name] = it.toString() } }
    }
    throw SecurityViolationException.restrictedOperation(operation, dao.apiType.simpleName, keys)
}

/**
 * Names the denied operation and the entity as the DAO presents it.
 */
fun <XD : XdEntity> throwSecurityException(operation: String, xd: XD, dao: JetPassReadOnlyDAO<*, XD>): Nothing {
    val builder = StringBuilder("Operation ").append(operation).append(" for ")
    dao.appendSecurityExceptionEntityPresentation(xd, builder)
    builder.append("is not permitted")
    throw SecurityViolationException(
        "restricted-operation",
        builder.toString(),
        mapOf("type" to dao.apiType.simpleName, "operation" to operation)
    )
}
