/*
 * Predicate on a CategoryValueNode that is true only when get(rangeEnd).get(rightValue) is empty,
 * the exact negation of Closure7.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure6 : (CategoryValueNode) -> Boolean {
    override fun invoke(it: CategoryValueNode): Boolean {
        return !it.get(rangeEnd).get(rightValue).any()
    }
}
