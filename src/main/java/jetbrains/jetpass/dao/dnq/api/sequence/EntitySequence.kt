package jetbrains.jetpass.dao.dnq.api.sequence

import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.BaseSequence
import jetbrains.jetpass.sequence.Sequence
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.size
import kotlinx.dnq.query.take

/**
 * Items over a query of entities: paging, filtering by a query text and sorting stay on the
 * entities (through [queryExecutor]) and only the entities read are wrapped. Each read runs in the
 * current transaction, or in one of its own outside any.
 */
class EntitySequence<XD : XdEntity, R>(
    private val query: XdQuery<XD>,
    private val queryExecutor: QueryExecutor<XD>?,
    private val wrap: (XD) -> R
) : BaseSequence<R>() {

    /** The entities themselves, unwrapped; without an executor they can't be queried by text or sorted by field. */
    @Suppress("UNCHECKED_CAST")
    constructor(query: XdQuery<XD>, queryExecutor: QueryExecutor<XD>?) : this(query, queryExecutor, { it as R })

    override fun iterator(): Iterator<R> =
        legacyTransactional(false) { query.asSequence().map(wrap).toList() }.iterator()

    override fun size(): Int = legacyTransactional(false) { query.size() }

    override fun drop(count: Int): Sequence<R> =
        if (count < 0) this else EntitySequence(query.drop(count), queryExecutor, wrap)

    override fun take(count: Int): Sequence<R> =
        if (count < 0) this else EntitySequence(query.take(count), queryExecutor, wrap)

    /**
     * The entities of this sequence that also match the query text; a blank text keeps them all.
     */
    override fun query(query: String?): Sequence<R> =
        if (query.isNullOrBlank()) this
        else EntitySequence(executor().execute(query, this.query), queryExecutor, wrap)

    override fun orderBy(fieldName: String, asc: Boolean?): Sequence<R> =
        EntitySequence(executor().sort(query, fieldName, asc), queryExecutor, wrap)

    private fun executor() = queryExecutor ?: throw UnsupportedOperationException("No query executor for these entities")
}
