/*
 * Exposes an issue's VCS changes to workflow scripts as a reference property. A single resolver
 * builder is set up when the service is constructed, and create builds resolvers from it for the
 * association named by XdIssue::vcsChanges. Change checks and added or removed links all come from
 * the issue's VCS change summary, narrowed to XdVcsChange entries.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.exodus.query.metadata.EntityMetaData
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.workflow.ValueResolverBuilderFactory
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.SpecificPropertyValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Service

@Service
class VcsChangesPropertyValueResolverFactory : SpecificPropertyValueResolverFactory {

    /**
     * The lookup and setup run once per instance, so every resolver returned by create shares this
     * getter and these change delegates.
     */
    private val builder = (ServiceLocator.getBean("valueResolverBuilderFactory") as ValueResolverBuilderFactory)
        .create(XdIssue)
        .apply {
            // Inside apply these resolve to the builder's own properties
            typeName = typeName
            propertyName = propertyName

            getter = VcsChangesPropertyValueResolverFactoryBuilderClosure1x1

            // An issue with no summary counts as unchanged.
            isChangedDelegate = { it.vcsChangesSummary()?.hasChanges() ?: false }

            // A missing summary gives an empty list rather than null, here and for removed links.
            addedLinksGetter = { it.vcsChangesSummary()?.added?.asIterable() ?: emptyList<XdEntity>() }
            removedLinksGetter = { it.vcsChangesSummary()?.removed?.asIterable() ?: emptyList<XdEntity>() }
        }

    override val typeName: String get() = XdIssue.entityType
    override val propertyName: String get() = "vcsChanges"

    override fun create(
        iterableWrapperFactory: IterableWrapperFactory,
        project: XdProject?,
        entityMetaData: EntityMetaData,
        propertyName: String
    ): PropertyValueResolver = builder.buildReferencePropertyValueResolver(
            iterableWrapperFactory,
            project,
            entityMetaData.getAssociationEndMetaData(XdIssue::vcsChanges.getDBName())
    )

    /**
     * Returns null when there is no summary. Otherwise it keeps the issue and only the XdVcsChange
     * entries, so a summary that adds one commit and one pull request reports just the commit as
     * added.
     */
    private fun XdIssue.vcsChangesSummary() = vcsWorkflowSupport
        .summary(this)
        ?.let { summary ->
            VcsChangesSummary(
                summary.issue,
                summary.added.filterIsInstance<XdVcsChange>(),
                summary.removed.filterIsInstance<XdVcsChange>()
            )
        }
}
