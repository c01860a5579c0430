package jetbrains.gap.filter.query.context.execute

/**
 * One combination of fields of a sub-query, by lower-case field name, and the result for the
 * values that matched them. A hidden executor is not offered in completion.
 */
interface TupleExecutor<R> {
    val patterns: Map<String, ValuePattern<*>>
    val hidden: Boolean

    fun execute(matchers: Map<String, ValueMatcher<*>>): R?
}
