package jetbrains.gap.filter.query.context.execute

/**
 * One way a field of a filter query selects: the values its pattern accepts, and the result for a
 * value that matched. A hidden executor is not offered in completion.
 */
interface FieldExecutor<T, R> {
    val pattern: ValuePattern<T>
    val hidden: Boolean

    fun execute(value: T): R
}
