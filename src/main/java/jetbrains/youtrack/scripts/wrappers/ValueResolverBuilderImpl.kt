/*
 * Collects optional lambdas and names that customise how a property is read, then builds a
 * resolver for a reference property. buildReferencePropertyValueResolver wraps a standard
 * ReferencePropertyValueResolver in an adapter. Each override uses the matching builder value when
 * it is set and otherwise defers to the wrapped resolver, so an unconfigured builder behaves
 * exactly like the plain resolver.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.youtrack.api.workflow.ValueResolverBuilder
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.XdEntity

class ValueResolverBuilderImpl<E : XdEntity> : ValueResolverBuilder<E> {

    override var getter: ((E) -> Any?)? = null
    override var addedLinksGetter: ((E) -> Iterable<XdEntity>)? = null
    override var removedLinksGetter: ((E) -> Iterable<XdEntity>)? = null
    override var isChangedDelegate: ((E) -> Boolean)? = null
    override var typeName: String? = null
    override var propertyName: String? = null
    /**
     * Defaults to false, so iterable getter results are wrapped read-only unless this is set.
     */
    override var isMutableCollection: Boolean = false

    override fun buildReferencePropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory?,
                                            project: XdProject?,
                                            associationEndMetaData: AssociationEndMetaData): PropertyValueResolver {

        return object : ReferencePropertyValueResolverAdapter<E, Any?>(
                ReferencePropertyValueResolver(iterableWrapperFactory, project, associationEndMetaData, null)) {

            /**
             * Read from the builder on each access, so a null name falls back to the wrapped
             * resolver's type name.
             */
            override val typeName: String
                get() = this@ValueResolverBuilderImpl.typeName ?: super.typeName

            override val propertyName: String
                get() = this@ValueResolverBuilderImpl.propertyName ?: super.propertyName

            override fun get(xdEntity: E): Any? {
                // Without a getter, the wrapped resolver supplies the value.
                val getter = getter ?: return super.get(xdEntity)
                val result = getter(xdEntity)
                // Only iterable results are wrapped: a getter returning a string passes through
                // unchanged, while a list becomes a mutable wrapper tied to this entity when
                // isMutableCollection is true, otherwise an immutable one.
                return when (result) {
                    !is Iterable<*> -> result
                    else -> {
                        if (isMutableCollection) {
                            wrapMutableIterable(xdEntity, result)
                        } else {
                            wrapImmutableIterable(result)
                        }
                    }

                }
            }

            /**
             * When set, the lambda yields raw entities that are wrapped as an immutable sequence;
             * otherwise the wrapped resolver computes the added links.
             */
            override fun getAddedLinks(xdEntity: E): WorkflowSequence =
                    addedLinksGetter?.let { immutableWrapperUtil.wrapImmutable(this, it(xdEntity)) } ?: super.getAddedLinks(xdEntity)

            override fun getRemovedLinks(xdEntity: E): WorkflowSequence =
                    removedLinksGetter?.let { immutableWrapperUtil.wrapImmutable(this, it(xdEntity)) } ?: super.getRemovedLinks(xdEntity)

            /**
             * A null isChangedDelegate leaves change detection to the wrapped resolver.
             */
            override fun isChanged(xdEntity: E): Boolean =
                    isChangedDelegate?.invoke(xdEntity) ?: super.isChanged(xdEntity)
        }
    }

}
