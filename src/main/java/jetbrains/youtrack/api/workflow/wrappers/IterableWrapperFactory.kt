package jetbrains.youtrack.api.workflow.wrappers

import jetbrains.exodus.entitystore.Entity

/**
 * Provides mutable iterable wrappers for entity links
 */
interface IterableWrapperFactory {
    /**
     * Wraps the links of self so that changes made through the sequence apply to self;
     * valueResolver wraps each linked entity.
     */
    fun getMutableIterableWrapper(self: Entity, valueResolver: PropertyValueResolver, iter: Iterable<Entity>): WorkflowSequence
}
