package jetbrains.youtrack.api.workflow.wrappers

/**
 * Iterable with extra collection operations for workflow scripts
 */
interface WorkflowSequence: Iterable<Any?> {
    fun first(): Any?
    fun last(): Any?
    fun isEmpty(): Boolean
    fun isNotEmpty(): Boolean

    /**
     * Gets an element by position; the index counts from zero.
     */
    fun get(index: Int): Any?
    fun contains(value: Any?): Boolean
    fun size(): Int
}
