/*
 * Supplies a read-only "size" resolver for whatever entity type is given at construction. Each
 * create call returns a new PersistentFileSizeValueResolver and ignores the project, metadata and
 * property name passed in, so the resolver depends only on the wrapper factory.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdProject

class PersistentFileSizePropertyValueResolverFactory(
    override val typeName: String
) : SpecificPropertyValueResolverFactory {

    override val propertyName: String
        get() = "size"

    override fun create(
        iterableWrapperFactory: IterableWrapperFactory,
        project: XdProject?,
        entityMetaData: EntityMetaData,
        propertyName: String
    ): PropertyValueResolver =
        PersistentFileSizeValueResolver(iterableWrapperFactory)
}
