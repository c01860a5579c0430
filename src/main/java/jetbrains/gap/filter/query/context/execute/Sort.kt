package jetbrains.gap.filter.query.context.execute

/**
 * Orders the result of a filter query by one field; asc null means the field's default order.
 */
interface Sort<R> {
    fun sort(input: R, asc: Boolean?): R
}
