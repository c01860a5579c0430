package jetbrains.jetpass.dao.dnq.query

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.filter.query.context.execute.CantSortException
import jetbrains.gap.filter.query.context.execute.ExecutableQueryContext
import jetbrains.gap.filter.query.context.execute.UnknownFieldException
import jetbrains.gap.filter.query.execute.ExecutionException
import jetbrains.gap.filter.query.execute.Executor
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.beansOfType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.union

private val allFieldExecutorBundles: Iterable<XdFieldExecutorBundle<*>> by beansOfType()

/**
 * Runs the filter queries and sorts of one entity type over the entities that [security] lets the
 * caller read. The fields are those of the [fieldExecutorBundles] of the entity type or of its nearest supertype
 * that has some (by default, the bundles of the application context).
 */
class QueryExecutor<XD : XdEntity>(
    val entityType: XdEntityType<XD>,
    val security: Security<XD>
) {
    private var bundles: List<XdFieldExecutorBundle<*>>? = null
    private var queryContext: ExecutableQueryContext<XdQuery<XD>>? = null

    var fieldExecutorBundles: List<XdFieldExecutorBundle<*>>
        get() = bundles ?: allFieldExecutorBundles.toList()
        set(value) {
            bundles = value
            queryContext = null
        }

    /**
     * The fields, sub-queries and sorts of the bundles of the entity type, or, where it has none, of its nearest
     * supertype that has some (project teams query by the bundle of groups and teams).
     */
    @Suppress("UNCHECKED_CAST")
    val context: ExecutableQueryContext<XdQuery<XD>>
        get() = queryContext ?: ExecutableQueryContext<XdQuery<XD>> { a, b -> a union b }.apply {
            generateSequence<Class<*>>(entityType.entityClass) { it.superclass }
                .map { type -> fieldExecutorBundles.filter { it.entityClass == type } }.firstOrNull { it.isNotEmpty() }
                ?.forEach { appendFieldExecutorBundle(it as XdFieldExecutorBundle<XD>) }
        }.also { queryContext = it }

    fun parse(query: String?): ParsedQuery =
        ParsedQuery(query?.takeIf { it.isNotBlank() }?.let { legacyTransactional(readonly = true) { _ -> FilterQuery(it, context) } })

    /**
     * The readable entities of [source] that match the query text; a blank text matches all.
     */
    fun execute(query: String?, source: XdQuery<out XD> = entityType.all()): XdQuery<XD> = parse(query).execute(source)

    /**
     * The entities of [source] sorted by the field.
     */
    fun sort(source: XdQuery<XD>, fieldName: String, asc: Boolean?): XdQuery<XD> = try {
        context.sort(source, fieldName, asc)
    } catch (e: CantSortException) {
        throw DataAccessException("sort-not-supported", "Can't sort ${entityType.entityType} by $fieldName", e)
    }

    inner class ParsedQuery(val filterQuery: FilterQuery?) {
        fun execute(source: XdQuery<out XD> = entityType.all()): XdQuery<XD> {
            val readable = legacyTransactional(readonly = true) { _ -> security.filter(source) }
            if (filterQuery == null) return readable
            val selected = try {
                legacyTransactional(readonly = true) { _ -> XdQueryExecutor().execute(filterQuery) }
            } catch (e: ExecutionException) {
                throw DataAccessException("query-not-supported", "Query \"${filterQuery.query}\" can't be executed for ${entityType.entityType}: ${e.message}", e)
            }
            return readable intersect selected
        }
    }

    /**
     * Joins the queries that the fields select as the query says; a value that no field pattern
     * takes selects nothing.
     */
    private inner class XdQueryExecutor : Executor<XdQuery<XD>>() {
        override fun not(operand: XdQuery<XD>) = entityType.all() exclude operand

        override fun and(left: XdQuery<XD>, right: XdQuery<XD>) = left intersect right

        override fun or(left: XdQuery<XD>, right: XdQuery<XD>) = left union right

        override fun field(name: String, value: String): XdQuery<XD> {
            if (!context.fieldNameContext.isValid(name)) throw UnknownFieldException(name)
            return context.fieldNameContext.getFieldValueContext(name).execute(value) ?: entityType.emptyQuery()
        }

        override fun hashValue(value: String): XdQuery<XD> = context.hashValues.execute(value) ?: entityType.emptyQuery()

        /**
         * Words without a field name: the entities whose primary fields take them.
         */
        override fun text(value: String, phrase: Boolean): XdQuery<XD> {
            if (context.primaryFields.isEmpty()) throw ExecutionException("Text search is not supported")
            return context.primaryFields.mapNotNull { context.fieldNameContext.getFieldValueContext(it).execute(value) }
                .fold(entityType.emptyQuery()) { acc, q -> acc union q }
        }

        override fun tuple(name: String, fields: List<Pair<String, String>>): XdQuery<XD> =
            context.tupleNameContext.getFieldNameContext(name).execute(fields) ?: entityType.emptyQuery()
    }
}
