/*
 * Exposes an issue's VCS pull requests to workflow scripts as a reference property. A single
 * resolver builder is set up when the service is constructed, and create builds resolvers from it
 * for the association named by XdIssue::pullRequests. Change checks and added or removed links all
 * come from the issue's VCS change summary, narrowed to pull request entries.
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
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Service

@Service
class PullRequestValueResolverFactory: SpecificPropertyValueResolverFactory {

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

            getter = PullRequestValueResolverFactoryBuilderClosure1x1

            // An issue with no summary counts as unchanged.
            isChangedDelegate = { it.touchedPullRequests()?.hasChanges() ?: false }

            // A missing summary gives an empty list rather than null, here and for removed links.
            addedLinksGetter = { (it.touchedPullRequests()?.added)?.asIterable() ?: emptyList<XdEntity>() }
            removedLinksGetter = { (it.touchedPullRequests()?.removed)?.asIterable() ?: emptyList<XdEntity>() }
        }

    override val typeName: String get() = XdIssue.entityType
    override val propertyName: String get() = "pullRequests"

    override fun create(
        iterableWrapperFactory: IterableWrapperFactory,
        project: XdProject?,
        entityMetaData: EntityMetaData,
        propertyName: String
    ): PropertyValueResolver = builder.buildReferencePropertyValueResolver(
        iterableWrapperFactory,
        project,
        entityMetaData.getAssociationEndMetaData(XdIssue::pullRequests.getDBName())
    )

    /**
     * Returns null when there is no summary. Otherwise it keeps the issue and only the pull
     * requests, so a summary that adds one commit and one pull request reports just the pull
     * request as added.
     */
    private fun XdIssue.touchedPullRequests() = vcsWorkflowSupport
        .summary(this)
        ?.let { summary ->
            VcsChangesSummary(
                summary.issue,
                summary.added.filterIsInstance<XdPullRequest>(),
                summary.removed.filterIsInstance<XdPullRequest>()
            )
        }
}
