/*
 * Adapts an untyped reference property resolver to one typed by the entity class E. Most calls go
 * straight to the delegate. get, getAddedLinks, getRemovedLinks and isChanged first turn the raw
 * entity into E with toXd and then call open typed overloads. A subclass overrides only those
 * overloads. The untyped overrides lead into them, and the default overloads unwrap back to the
 * raw entity for the delegate. wrapMutableIterable and wrapImmutableIterable let overrides return
 * collections that use this adapter as their resolver.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Passes every call to the reference resolver it wraps; subclasses override the operations typed
 * by the entity class [E], which get the entity already wrapped.
 */
abstract class ReferencePropertyValueResolverAdapter<E : XdEntity, T>(private val delegate: ReferencePropertyValueResolver) : PropertyValueResolver {

    override val typeName: String get() = delegate.typeName

    override val propertyName: String get() = delegate.propertyName

    override val type: Class<*> get() = delegate.type

    override val isPrimitive: Boolean get() = delegate.isPrimitive

    override val isMultiple: Boolean get() = delegate.isMultiple

    override fun resolveProperty(name: String): PropertyValueResolver? = delegate.resolveProperty(name)

    override fun wrap(unwrappedValue: Any?): Any? = delegate.wrap(unwrappedValue)

    override fun wrapEntity(entity: Entity?): EntityWrapper? = delegate.wrapEntity(entity)

    override fun unwrap(wrappedValue: Any?): Any? = delegate.unwrap(wrappedValue)

    /**
     * Going through the typed overload lets a subclass override of get(E) also serve untyped
     * callers.
     */
    override fun get(entity: Entity): Any? = get(entity.toXd<E>())

    open fun get(xdEntity: E): T = delegate.get(xdEntity.entity) as T

    override fun has(entity: Entity): Boolean = delegate.has(entity)

    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence = getAddedLinks(entity.toXd<E>())

    /**
     * The cast holds because the untyped override built the XdEntity from a TransientEntity.
     */
    open fun getAddedLinks(xdEntity: E): WorkflowSequence = delegate.getAddedLinks(xdEntity.entity as TransientEntity)

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence = getRemovedLinks(entity.toXd<E>())

    open fun getRemovedLinks(xdEntity: E): WorkflowSequence = delegate.getRemovedLinks(xdEntity.entity as TransientEntity)

    /**
     * getOldValue has no typed overload, so subclasses cannot change it through E.
     */
    override fun getOldValue(entity: TransientEntity): Any? = delegate.getOldValue(entity)

    override fun isChanged(entity: TransientEntity): Boolean = isChanged(entity.toXd<E>())

    open fun isChanged(xdEntity: E): Boolean = delegate.isChanged(xdEntity.entity as TransientEntity)

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean = delegate.isAccessible(entity, user, write)

    override fun set(entity: Entity, value: Any?) = delegate.set(entity, value)

    /**
     * Wraps the values of the entity's collection so that changes made through the wrapper are kept
     * for the entity and this property.
     */
    protected fun wrapMutableIterable(xdEntity: E, iterable: Iterable<*>): WorkflowSequence =
            MutableIterableWrapper(xdEntity.entity, this, iterable.map { (it as? XdEntity)?.entity ?: it as Entity })

    /**
     * Passes this adapter, not the delegate, as the resolver, so each entity element is wrapped
     * through this adapter.
     */
    protected fun wrapImmutableIterable(iterable: Iterable<*>): WorkflowSequence = immutableWrapperUtil.wrapImmutable(this, iterable)
}
