/*
 * Merges executor bundles into one query context. Each appended bundle's sorts, field lists, hash
 * values and field and tuple executors go into the shared collections that the QueryContext
 * members expose, and sort dispatches by field name to a registered Sort.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.QueryContext

class ExecutableQueryContext<R>(
        union: (R, R) -> R,
        ): QueryContext {

    private val sorts = HashMap<String, Sort<R>>()

    fun appendFieldExecutorBundle(bundle: ExecutableContextBundle<R>) {
        sorts.putAll(bundle.sorts)
        primaryFields.addAll(bundle.primaryFields)
        identityFields.addAll(bundle.identityFields)
        rangeFields.addAll(bundle.rangeFields)

        hashValues.addAll(bundle.hashValues)

        fieldNameContext.putAll(bundle.fieldExecutors)
        tupleNameContext.putAll(bundle.tupleExecutors)
    }

    @Throws(CantSortException::class)
    fun sort(input: R, field: String, asc: Boolean?): R {
        // A field with no registered sort raises CantSortException. A later bundle that uses the
        // same field name replaces the earlier sort.
        val sort = sorts[field] ?: throw CantSortException(field)
        return sort.sort(input, asc)
    }

    override val primaryFields = ArrayList<String>(2)
    override val identityFields = LinkedHashSet<String>(2)
    override val rangeFields = LinkedHashSet<String>(2)
    override val fieldNameContext = ExecutableFieldNameContext<R>(union)
    override val tupleNameContext = ExecutableTupleNameContext<R>()
    override val hashValues = ExecutableFieldValueContext<R>(union)
}
