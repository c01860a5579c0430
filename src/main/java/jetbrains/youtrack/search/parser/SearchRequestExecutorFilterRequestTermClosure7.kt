/*
 * Predicate on a CategoryValueNode that is true when get(rangeEnd).get(rightValue) is non-empty,
 * the complement of Closure6.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure7 : (CategoryValueNode) -> Boolean {
    override fun invoke(it: CategoryValueNode): Boolean {
        return it.get(rangeEnd).get(rightValue).any()
    }
}
