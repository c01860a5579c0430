package jetbrains.youtrack.api.workflow.wrappers

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * The interface for property value resolvers which provide an information about
 * their context target.
 */
interface SpecificPropertyValueResolverFactory {
    /**
     * Returns the context target entity type name which should be related to the
     * property value resolver
     *
     * @return property value resolver target
     */
    val typeName: String

    /**
     * Returns the property name for which the resolver should be registered
     *
     * @return property name
     */
    val propertyName: String

    /**
     * Creating the property value resolver
     *
     * @param iterableWrapperFactory  factory for creating iterable wrappers for collections from values
     * @param project                 project instance needed for creating some types of resolvers
     * @param entityMetaData          metadata provider for loading fields
     * @param propertyName            property name needed for creating the resolver
     *
     * @return property value resolver
     */
    fun create(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityMetaData: EntityMetaData, propertyName: String): PropertyValueResolver
}
