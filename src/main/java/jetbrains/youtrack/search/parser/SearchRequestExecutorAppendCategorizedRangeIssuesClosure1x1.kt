package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode

internal class SearchRequestExecutorAppendCategorizedRangeIssuesClosure1x1(private val rangeNode: CategoryValueNode) :
        (Int) -> Unit {

    // Rejects a range that expands to more values than can be handled
    override fun invoke(values: Int) {
        // The limit is inclusive. A count of exactly 20000 passes, and 20001 throws.
        if (values > 20000) {
            // The error is reported against the grandparent of the range node, not the range node
            // itself.
            SearchRequestExecutor.throwMaxHandledValuesViolation(rangeNode.parent?.parent)
        }
    }
}
