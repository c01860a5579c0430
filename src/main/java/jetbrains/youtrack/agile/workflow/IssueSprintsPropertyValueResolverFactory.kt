/*
 * Registers, as a Spring component, the factory that supplies the sprints property on issues to
 * workflow scripts, creating one IssueSprintsPropertyValueResolver for each project.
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
class IssueSprintsPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {
    override val typeName: String get() {
        return XdIssue.entityType
    }

    override val propertyName: String get() {
        return IssueSprintsPropertyValueResolver.SPRINTS
    }

    override fun create(iterableWrapperFactory: IterableWrapperFactory,
                        project: XdProject?,
                        entityMetaData: EntityMetaData,
                        propertyName: String): PropertyValueResolver {
        // A null project throws here, since the resolver and its sprint lookup are scoped to a
        // single project.
        return IssueSprintsPropertyValueResolver(iterableWrapperFactory, project!!)
    }
}
