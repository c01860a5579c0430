/*
 * Registers the sprint "ordinal" resolver as a Spring component. The workflow layer matches
 * typeName and propertyName to choose this factory for that property on sprints. Each call to
 * create then builds a new SprintOrdinalPropertyValueResolver.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

@Component
class SprintOrdinalPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {

    override val typeName: String get() = XdSprint.entityType
    override val propertyName: String get() = "ordinal"

    /**
     * The project, metadata and requested name are not used, because the resolver needs only the
     * iterable wrapper factory.
     */
    override fun create(iterableWrapperFactory: IterableWrapperFactory,
                        project: XdProject?,
                        entityMetaData: EntityMetaData,
                        propertyName: String): PropertyValueResolver =
            SprintOrdinalPropertyValueResolver(iterableWrapperFactory)
}
