/*
 * Converts values between the entity store and the scripting layer. wrap turns entities into
 * entity wrappers and plain iterables into immutable sequences. unwrap reverses this, also for
 * GraalVM values that hold a host wrapper. wrapEntity picks a RemovedEntityWrapper for a removed
 * transient entity, an IssueWrapper for an issue-typed entity, and otherwise a generic
 * PersistentEntityWrapper. All three receive the same iterableWrapperFactory, which falls back to
 * the companion's factory when the constructor gets null.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import com.jetbrains.teamsys.dnq.database.EntityOperations
import com.jetbrains.teamsys.dnq.database.reattachTransient
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.EntityRemovedException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.scripts.wrappers.ImmutableIterableWrapper
import jetbrains.youtrack.scripts.wrappers.IssueWrapper
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper
import jetbrains.youtrack.scripts.wrappers.RemovedEntityWrapper
import jetbrains.youtrack.scripts.wrappers.immutableWrapperUtil
import org.graalvm.polyglot.Value

open class ValueResolverImpl(iterableWrapperFactory: IterableWrapperFactory?) : ValueResolver {
    /**
     * Null is checked first, then direct wrappers, then GraalVM values; anything else comes back
     * unchanged.
     */
    override fun unwrap(wrappedValue: Any?): Any? = when {
        wrappedValue == null -> null
        wrappedValue is PersistentEntityWrapper -> wrappedValue.entity
        wrappedValue is ImmutableIterableWrapper -> wrappedValue.iterable
        // JS values may carry a host wrapper in their `_wrapped` member
        wrappedValue is Value && wrappedValue.hasMember("_wrapped") -> wrappedValue.getMember("_wrapped").asHostObject<Any?>().let {
            // The return exits unwrap at once; a host object that is neither wrapper kind yields
            // the original Value, not the host object.
            return when {
                it is PersistentEntityWrapper -> it.entity
                it is ImmutableIterableWrapper -> it.iterable
                else -> wrappedValue
            }
        }
        else -> wrappedValue
    }

    /**
     * An iterable that is already an ImmutableIterableWrapper is returned as is, so wrapping it
     * again yields the same object.
     */
    override fun wrap(unwrappedValue: Any?): Any? = when {
        unwrappedValue == null -> null
        unwrappedValue is Entity -> wrapEntity(unwrappedValue)
        unwrappedValue is Iterable<*> && unwrappedValue !is ImmutableIterableWrapper -> wrapImmutableIterable(unwrappedValue)
        else -> unwrappedValue
    }

    override fun wrapEntity(entity: Entity?): PersistentEntityWrapper? = when {
        entity == null -> null
        // Only a TransientEntity is tested for removal here; any other Entity goes straight to
        // reattaching.
        entity is TransientEntity && EntityOperations.isRemoved(entity) -> RemovedEntityWrapper(iterableWrapperFactory, entity)
        else -> {
            // If reattaching throws EntityRemovedException, wrapEntity returns null, so callers
            // must expect null even for a non-null entity.
            val reattached = try {
                entity.reattachTransient()
            } catch (e: EntityRemovedException) {
                return null
            }
            when {
                // The entity's type string is compared with the issue entity type, so only issues
                // get the issue-specific wrapper.
                reattached.type == XdIssue.entityType ->
                    IssueWrapper(iterableWrapperFactory, reattached)
                else -> PersistentEntityWrapper(iterableWrapperFactory, reattached)
            }
        }
    }

    /**
     * Passes this resolver along with the iterable to the shared helper.
     */
    protected fun wrapImmutableIterable(iterable: Iterable<*>): WorkflowSequence {
        return immutableWrapperUtil.wrapImmutable(this, iterable)
    }

    /**
     * Members read this property rather than the constructor parameter, so it is never null.
     */
    protected var iterableWrapperFactory: IterableWrapperFactory = iterableWrapperFactory ?: IMMUTABLE_WRAPPER_FACTORY

    companion object {
        /**
         * Because this is a var, replacing it changes the factory of every resolver later built
         * without one. It ignores self, and the cast throws ClassCastException unless the resolver
         * passed in is a ValueResolver.
         */
        var IMMUTABLE_WRAPPER_FACTORY: IterableWrapperFactory = object : IterableWrapperFactory {
            override fun getMutableIterableWrapper(self: Entity, valueResolver: PropertyValueResolver, iter: Iterable<Entity>): WorkflowSequence {
                return immutableWrapperUtil.wrapImmutable(valueResolver as ValueResolver, iter)
            }
        }
    }
}
