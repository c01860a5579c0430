/*
 * Holds the lambdas and names needed to resolve one property of entity type E; callers set these
 * fields and then turn them into a resolver for a reference property.
 */
package jetbrains.youtrack.api.workflow

import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.XdEntity

interface ValueResolverBuilder<E : XdEntity> {
    var getter: ((E) -> Any?)?
    var addedLinksGetter: ((E) -> Iterable<XdEntity>)?
    var removedLinksGetter: ((E) -> Iterable<XdEntity>)?
    var isChangedDelegate: ((E) -> Boolean)?
    var typeName: String?
    var propertyName: String?
    var isMutableCollection: Boolean

    /**
     * Accepts a nullable iterable wrapper factory and project, but association end metadata is
     * required.
     */
    fun buildReferencePropertyValueResolver(
            iterableWrapperFactory: IterableWrapperFactory?,
            project: XdProject?,
            associationEndMetaData: AssociationEndMetaData): PropertyValueResolver
}
