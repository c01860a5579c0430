package jetbrains.youtrack.api.workflow.wrappers

/**
 * Provides immutable iterable wrappers
 */
interface ImmutableWrapperUtil {
    /**
     * Wraps the iterable into an immutable sequence
     *
     * @param valueResolver       ValueResolver instance which provides
     * resolving logic
     * @param iterable  iterable instance which should be
     * wrapped
     * @return wrapped iterable
     */
    fun wrapImmutable(valueResolver: ValueResolver, iterable: Iterable<*>): WorkflowSequence
}
