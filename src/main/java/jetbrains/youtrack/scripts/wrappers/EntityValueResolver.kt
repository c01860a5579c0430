/*
 * Describes an entity-typed value, single or multiple, for the workflow wrappers. The type name
 * and multiplicity come either directly or from an association end. Unwrapping defers to the base
 * resolver and then resolves an enum reference by its string value. Property lookups go through
 * valueResolveUtil with this resolver's project and iterable factory.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.wrappers.impl.ValueResolverImpl

open class EntityValueResolver(iterableWrapperFactory: IterableWrapperFactory?,
                               protected var project: XdProject?,
                               protected var tn: String,
                               private val multi: Boolean,
                               protected var enumReferenceResolver: EnumReferenceResolver<*>?) : ValueResolverImpl(iterableWrapperFactory), TypedValueResolver {

    /**
     * Takes the type name from the entity on the far side of the association and the multiplicity
     * from its cardinality.
     */
    constructor(iterableWrapperFactory: IterableWrapperFactory?,
                project: XdProject?,
                associationEndMetaData: AssociationEndMetaData,
                enumReferenceResolver: EnumReferenceResolver<*>?) : this(iterableWrapperFactory, project,
            associationEndMetaData.oppositeEntityMetaData.type, associationEndMetaData.cardinality.isMultiple,
            enumReferenceResolver)

    /**
     * A multiple value is reported as Iterable, a single one as Entity.
     */
    override val type: Class<*> get() = if (multi) Iterable::class.java else Entity::class.java

    override val typeName: String get() = tn

    override val isPrimitive: Boolean get() = false

    override val isMultiple: Boolean get() = multi

    override fun unwrap(wrappedValue: Any?): Any? {
        val res = super.unwrap(wrappedValue)
        // A reference whose resolver is absent or returns null ends in a localized
        // IllegalArgumentException naming the type.
        return if (res is EnumReference) {
            val enumObject = resolveEnumReference((wrappedValue as EnumReference).value)
            if (enumObject == null) {
                throw IllegalArgumentException(
                        localizer.localizedMsg("EntityValueResolver.Can_t_find_{0}_{1}", typeName, wrappedValue)
                )
            } else {
                enumObject
            }
        } else res
    }

    /**
     * Open so subclasses can resolve references in their own way; without a resolver the result is
     * null.
     */
    open fun resolveEnumReference(enumReference: String): Any? {
        return enumReferenceResolver?.resolve(enumReference)
    }

    override fun resolveProperty(name: String): PropertyValueResolver? = internalResolveProperty(typeName, name)

    /**
     * The entity type is a parameter so subclasses can look up properties on a type other than
     * typeName.
     */
    protected fun internalResolveProperty(entityType: String, name: String): PropertyValueResolver? {
        return valueResolveUtil.getPropertyValueResolver(iterableWrapperFactory, project, entityType, name)
    }
}
