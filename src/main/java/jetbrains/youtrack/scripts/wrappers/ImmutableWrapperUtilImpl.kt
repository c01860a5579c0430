package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.ImmutableWrapperUtil
import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import org.springframework.stereotype.Component

@Component("immutableWrapperUtil")
class ImmutableWrapperUtilImpl : ImmutableWrapperUtil {
    /**
     * Iterables of entities are wrapped element by element through the resolver; any other
     * iterable is handed out as it is.
     */
    @Suppress("UNCHECKED_CAST")
    override fun wrapImmutable(valueResolver: ValueResolver, iterable: Iterable<*>): WorkflowSequence =
            if (iterable.all { it is Entity }) ImmutableIterableWrapper(valueResolver, iterable as Iterable<Entity>)
            else ObjectSequence(iterable.filterNotNull())
}
