/*
 * Spring component that supplies the resolver for the "boards" property of issues, chosen by the
 * issue entity type and the property name below.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

@Component
class IssueBoardsPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {
    override val typeName: String get() {
        return XdIssue.entityType
    }

    override val propertyName: String get() {
        return IssueBoardsPropertyValueResolver.BOARDS
    }

    override fun create(iterableWrapperFactory: IterableWrapperFactory, project: XdProject?, entityMetaData: EntityMetaData, propertyName: String): PropertyValueResolver {
        // The project must be non-null, since !! throws otherwise; entityMetaData and propertyName
        // are not used.
        return IssueBoardsPropertyValueResolver(iterableWrapperFactory, project!!)
    }
}
